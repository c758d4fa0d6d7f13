/*
 * Static, program-wide record of the current puzzle's answer: its type, the answer index, question
 * and answer sound clips, and the object it asks about. setPuzzleAnswer replaces all stored values
 * in one call, and the getters read them back. Because the state is static, only one puzzle answer
 * exists at a time. Before the first call, the references are null and the answer is 0.
 */
package com.meltavia.pbdhelpers;

import com.meltavia.gameobjects.PUZZLE_OBJECT_COLOR;
import com.meltavia.gameobjects.PUZZLE_OBJECT_LETTER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_NUMBER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_SHAPE;

public class PuzzleSolution {
		
	private static PUZZLE_TYPE puzzleType;
	private static int puzzleAnswer;
	private static SoundClip questionSoundClip;
	private static SoundClip answerSoundClip;

	// these might not be set if the question has nothing to do with terms
	private static PUZZLE_OBJECT_COLOR puzzleObjectColor;
	private static PUZZLE_OBJECT_SHAPE puzzleObjectShape;
	private static PUZZLE_OBJECT_NUMBER puzzleObjectNumber;




	/**
	 * Every field is overwritten, so passing null for the categories a question does not use
	 * clears the previous puzzle's values.
	 */
	public static void setPuzzleAnswer(PUZZLE_TYPE puzzleType, int puzzleAnswer, SoundClip questionSoundClip, SoundClip answerSoundClip, PUZZLE_OBJECT_COLOR puzzleObjectColor, PUZZLE_OBJECT_SHAPE puzzleObjectShape, PUZZLE_OBJECT_NUMBER puzzleObjectNumber,PUZZLE_OBJECT_LETTER puzzleObjectLetter) {
		PuzzleSolution.puzzleType = puzzleType;
		PuzzleSolution.puzzleAnswer = puzzleAnswer;
		PuzzleSolution.questionSoundClip = questionSoundClip;
		PuzzleSolution.answerSoundClip = answerSoundClip;
		PuzzleSolution.puzzleObjectColor = puzzleObjectColor;
		PuzzleSolution.puzzleObjectShape = puzzleObjectShape;
		PuzzleSolution.puzzleObjectNumber = puzzleObjectNumber;
			
	}
	

	public static PUZZLE_TYPE getPuzzleType() {
		return puzzleType;
	}

	

	public static int getPuzzleAnswer() {
		return puzzleAnswer;
	}

	

	public static SoundClip getQuestionSoundClip() {
		return questionSoundClip;
	}

	
	public static SoundClip getAnswerSoundClip() {
		return answerSoundClip;
	}



	public static PUZZLE_OBJECT_COLOR getPuzzleObjectColor() {
		return puzzleObjectColor;
	}



	public static PUZZLE_OBJECT_SHAPE getPuzzleObjectShape() {
		return puzzleObjectShape;
	}



	public static PUZZLE_OBJECT_NUMBER getPuzzleObjectNumber() {
		return puzzleObjectNumber;
	}

    
}
