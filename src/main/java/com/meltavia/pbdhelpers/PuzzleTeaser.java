/*
 * Plays a short teaser that throws three decorative puzzle blocks, one every 0.75 s. A load method
 * must first give the blocks textures and tints. activatePuzzleTeaser then starts the toss timer,
 * which update advances each frame while also moving blocks already in flight. After the third
 * toss, the teaser resets itself, asks the puzzle to show its teaser toast and cancel, and plays
 * the menu-open sound.
 */
package com.meltavia.pbdhelpers;

import com.meltavia.gameobjects.PUZZLE_OBJECT_COLOR;
import com.meltavia.gameobjects.PUZZLE_OBJECT_SHAPE;
import com.meltavia.gameobjects.Puzzle;
import com.meltavia.gameobjects.PuzzleBlock;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;
import java.util.Collections;

public class PuzzleTeaser {

	
	private ArrayList<PUZZLE_OBJECT_COLOR> puzzleObjectColorArray;
	private ArrayList<PUZZLE_OBJECT_SHAPE> puzzleObjectShapeArray;
	
	
	public static final int FPS = 60;
	/**
	 * Three blocks, reused on every run.
	 */
	private final int NUM_OF_PUZZLE_BLOCKS = 3;
	private final float INTERVAL_BETWEEN_TOSS = 0.75f;
	/**
	 * tossCount is the index of the next block to throw.
	 */
	private int tossCount = 0;

	private boolean isActive = false;
	private float timer = 0;
	
	private Puzzle puzzle;
	private PuzzleObjectHandler puzzleObjectHandler;
	private PuzzleBlock[] puzzleBlock;
	private ArrayList<Object> allBlocksArray;

	public PuzzleTeaser(Puzzle puzzle) {
		tossCount = 0;
		this.puzzle = puzzle;
		this.puzzleObjectHandler = puzzle.getPuzzleObjectHandler();
		
		puzzleBlock = new PuzzleBlock[NUM_OF_PUZZLE_BLOCKS];
		
		for (int i = 0; i < NUM_OF_PUZZLE_BLOCKS; i++) {
			// 85 × 85 blocks flagged as teasing.
			puzzleBlock[i] = new PuzzleBlock(85, 85);
			puzzleBlock[i].setTeasing(true);
		}	
		
		// Texture candidates from shapes, numbers and letters. Colours are left out because a
		// colour is applied as a tint.
		allBlocksArray = new ArrayList<Object>();
		allBlocksArray.addAll(puzzleObjectHandler.getAllShapeArrayList());
		allBlocksArray.addAll(puzzleObjectHandler.getAllNumberArrayList());
		allBlocksArray.addAll(puzzleObjectHandler.getAllLetterArrayList());
	}
	

	public void update(float deltaTime) {
		
        for (int i = 0; i < NUM_OF_PUZZLE_BLOCKS; i++) {
        	if (puzzleBlock[i].isActive()) {
		        puzzleBlock[i].update(deltaTime);
        	}
        }

        if (isActive) {
            timer += deltaTime;
            // At 60 frames per second, about 45 frames reach 0.75 s, so the tosses happen near
            // 0.75, 1.5 and 2.25 s. Resetting to 0 drops any overshoot.
            if (timer >= INTERVAL_BETWEEN_TOSS) {
            	timer = 0.0f;
            	launchNextPuzzleBlock();
            	tossCount++;
            	// Deactivating resets tossCount to 0, which keeps launchNextPuzzleBlock's index
            	// within 0 to 2.
            	if (tossCount == NUM_OF_PUZZLE_BLOCKS) {
            		inactivatePuzzleTeaser();
            	}
            }
        }	

	}
	
	private void launchNextPuzzleBlock() {

		puzzleBlock[tossCount].setActive(true);
		
		// A random value in [0, GAME_WIDTH), shifted left by half the block width and a further
		// 200. For example, 500 − 42 − 200 = 258 for an 85-wide block. The block is launched from
		// y 535.
		int randX = RandomNumberGenerator.getRandInt(GameScreen.GAME_WIDTH) - (puzzleBlock[tossCount].getWidth()/2) - 200;
		
        puzzle.launchPuzzleBlock(puzzleBlock[tossCount], randX, 535);
        puzzle.getAudioManager().play(puzzle.getPuzzleBlockToss(), 0.5f);
	}	
	
	
	public void loadColorPuzzleBlocks() {
		// Shuffles the combined list and the handler's full colour list in place. The first three
		// entries of each give every block a shape, number or letter texture and a tint, so at
		// least three colours must exist.
		Collections.shuffle(allBlocksArray);

		puzzleObjectColorArray = puzzleObjectHandler.getAllColorArrayList();
		Collections.shuffle(puzzleObjectColorArray);

		for (int i = 0; i < NUM_OF_PUZZLE_BLOCKS; i++) {
			puzzleBlock[i].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(allBlocksArray.get(i).toString()));
			puzzleBlock[i].setColor(puzzleObjectColorArray.get(i).getColor());
		}		
	}
	
	
	public void loadShapePuzzleBlocks() {
		
		// Shape-only variant. It shuffles the handler's full shape and colour lists in place and
		// pairs the first three of each.
		puzzleObjectShapeArray = puzzleObjectHandler.getAllShapeArrayList();
		Collections.shuffle(puzzleObjectShapeArray);
		
		puzzleObjectColorArray = puzzleObjectHandler.getAllColorArrayList();
		Collections.shuffle(puzzleObjectColorArray);

		for (int i = 0; i < NUM_OF_PUZZLE_BLOCKS; i++) {
			puzzleBlock[i].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(puzzleObjectShapeArray.get(i).toString()));
			puzzleBlock[i].setColor(puzzleObjectColorArray.get(i).getColor());
		}
		
	}

	
	
	public void activatePuzzleTeaser() {
		isActive = true;
	}
	
	public void inactivatePuzzleTeaser() {
		timer = 0.0f;
		tossCount = 0;
		isActive = false;
		puzzle.showTeaserToastDialogAndCancelPuzzle();
		puzzle.getAudioManager().play(PreschoolBusDriver.getAssetLoader().menuOpen);
		
	}	
	
	public PuzzleBlock[] getPuzzleBlock() {
		return puzzleBlock;
	}
	
	
}
