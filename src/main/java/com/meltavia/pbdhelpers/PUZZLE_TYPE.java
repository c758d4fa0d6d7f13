/*
 * The four puzzle categories: shape, colour, number and letter.
 */
package com.meltavia.pbdhelpers;

public enum PUZZLE_TYPE {

	
	pickShape,
	pickColor,
	pickNumber,
	pickLetter
	
}
