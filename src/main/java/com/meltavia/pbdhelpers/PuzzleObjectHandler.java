/*
 * Keeps two lists for each puzzle-object category: one with every enum constant, and one with only
 * the constants whose isOptionEnabled is true. The constructor fills the full lists once and then
 * builds the enabled lists. rebuildPuzzleObjectArrays refreshes the enabled lists in place, so it
 * has to be called after option settings change. Getters return the handler's own list objects.
 * Callers therefore see later rebuilds, and any reordering a caller does, such as PuzzleTeaser's
 * shuffles, changes the handler's lists too.
 */
package com.meltavia.pbdhelpers;

import com.meltavia.gameobjects.PUZZLE_OBJECT_COLOR;
import com.meltavia.gameobjects.PUZZLE_OBJECT_LETTER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_NUMBER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_SHAPE;

import java.util.ArrayList;

public class PuzzleObjectHandler {


	// dynamic data structures, tracking status of Preference settings
	private ArrayList<PUZZLE_OBJECT_SHAPE> puzzleObjectShapeArray = new ArrayList<PUZZLE_OBJECT_SHAPE>();
	/**
	 * Enabled colours, rebuilt from the option settings.
	 */
	private ArrayList<PUZZLE_OBJECT_COLOR> puzzleObjectColorArray = new ArrayList<PUZZLE_OBJECT_COLOR>();
	
	// all possible puzzle objects
	private ArrayList<PUZZLE_OBJECT_COLOR> puzzleObjectAllColorArray = new ArrayList<PUZZLE_OBJECT_COLOR>();
	/**
	 * Every colour and shape constant in declaration order, filled once by the constructor.
	 */
	private ArrayList<PUZZLE_OBJECT_SHAPE> puzzleObjectAllShapeArray = new ArrayList<PUZZLE_OBJECT_SHAPE>();
	
	/**
	 * Enabled numbers and letters, rebuilt like the two above.
	 */
	private ArrayList<PUZZLE_OBJECT_NUMBER> puzzleObjectNumberArray = new ArrayList<PUZZLE_OBJECT_NUMBER>();
	private ArrayList<PUZZLE_OBJECT_LETTER> puzzleObjectLetterArray = new ArrayList<PUZZLE_OBJECT_LETTER>();
	
	/**
	 * Every number and letter constant.
	 */
	private ArrayList<PUZZLE_OBJECT_NUMBER> puzzleObjectAllNumberArray = new ArrayList<PUZZLE_OBJECT_NUMBER>();
	private ArrayList<PUZZLE_OBJECT_LETTER> puzzleObjectAllLetterArray = new ArrayList<PUZZLE_OBJECT_LETTER>();
	
	public PuzzleObjectHandler() {


		// Color All
		for (PUZZLE_OBJECT_COLOR n : PUZZLE_OBJECT_COLOR.values()) {

			puzzleObjectAllColorArray.add(n);

		}
		
		// Shape All
		for (PUZZLE_OBJECT_SHAPE n : PUZZLE_OBJECT_SHAPE.values()) {

			puzzleObjectAllShapeArray.add(n);

		}
		
		// Letter All
        for (PUZZLE_OBJECT_LETTER n : PUZZLE_OBJECT_LETTER.values()) {

			puzzleObjectAllLetterArray.add(n);

		}
		
		
		// Number All
		for (PUZZLE_OBJECT_NUMBER n : PUZZLE_OBJECT_NUMBER.values()) {

			puzzleObjectAllNumberArray.add(n);

		}
        
        // Builds the enabled lists for the first time, after the full lists are filled.
        rebuildPuzzleObjectArrays();
      		

	}
	
	
	/**
	 * Each helper clears and refills its own list, so the list objects stay the same across
	 * rebuilds. A category with no enabled constants ends up empty.
	 */
	public void rebuildPuzzleObjectArrays() {
		
		
    	buildPuzzleObjectLetterArray(); 
    	buildPuzzleObjectColorArray();
    	buildPuzzleObjectNumberArray();
    	buildPuzzleObjectShapeArray();	
		

	}

	
	
	// helper functions used by rebuildPuzzleObjectArrays
	private void buildPuzzleObjectLetterArray() {
		// Letter Array
		
		
		puzzleObjectLetterArray.clear();
		
		// Enabled constants keep their enum declaration order.
		for (PUZZLE_OBJECT_LETTER e : PUZZLE_OBJECT_LETTER.values() ) {
			
			if (e.isOptionEnabled()) {
				puzzleObjectLetterArray.add(e);
			}
			
			
		}
		
		
	}
	
	
	private void buildPuzzleObjectColorArray() {
		
		// Color Array
		puzzleObjectColorArray.clear();

		for (PUZZLE_OBJECT_COLOR e : PUZZLE_OBJECT_COLOR.values() ) {
			
			if (e.isOptionEnabled()) {
				puzzleObjectColorArray.add(e);

			}
			
			
		}
		
		
	}

	
	private void buildPuzzleObjectNumberArray() {
		// puzzle Object number  Array
		puzzleObjectNumberArray.clear();

		
		for (PUZZLE_OBJECT_NUMBER e : PUZZLE_OBJECT_NUMBER.values() ) {
			
			if (e.isOptionEnabled()) {
				puzzleObjectNumberArray.add(e);
			}
			
			
		}
			
		
	}
	
	
	private void buildPuzzleObjectShapeArray() {
		// puzzle shape objects Array
		puzzleObjectShapeArray.clear();

		for (PUZZLE_OBJECT_SHAPE e : PUZZLE_OBJECT_SHAPE.values() ) {
			
			if (e.isOptionEnabled()) {
				puzzleObjectShapeArray.add(e);

			}			
			
		}
		
	
	}


	/**
	 * Returns the handler's own list, which the next rebuild clears and refills.
	 */
	public ArrayList<PUZZLE_OBJECT_SHAPE> getShapeCategoryArrayList() {

		return puzzleObjectShapeArray;
		
	}


	
	public ArrayList<PUZZLE_OBJECT_COLOR> getColorCategoryArrayList() {

		return puzzleObjectColorArray;
		
	}
	
	
	public ArrayList<PUZZLE_OBJECT_NUMBER> getNumberCategoryArrayList() {

		return puzzleObjectNumberArray;
		
	}

	
	public ArrayList<PUZZLE_OBJECT_LETTER> getLetterCategoryArrayList() {

		return puzzleObjectLetterArray;
		
	}
	
	/**
	 * Full lists are never rebuilt, but callers may shuffle them in place.
	 */
	public ArrayList<PUZZLE_OBJECT_COLOR> getAllColorArrayList() {

		return puzzleObjectAllColorArray;
		
	}
	
	public ArrayList<PUZZLE_OBJECT_SHAPE> getAllShapeArrayList() {

		return puzzleObjectAllShapeArray;
		
	}
	
	public ArrayList<PUZZLE_OBJECT_LETTER> getAllLetterArrayList() {

		return puzzleObjectAllLetterArray;
		
	}
	
	public ArrayList<PUZZLE_OBJECT_NUMBER> getAllNumberArrayList() {

		return puzzleObjectAllNumberArray;
		
	}	
	

	
	
	
}
