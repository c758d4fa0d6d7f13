/*
 * Wraps one shared RandomXS128. getRandIntBetween includes both ends, so (2, 5) gives nextInt(4) +
 * 2, which is 2 to 5.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.math.RandomXS128;

public class RandomNumberGenerator {

	private static RandomXS128 rand = new RandomXS128();
	
	public static int getRandIntBetween(int min, int max) {
		return rand.nextInt((max + 1)-min) + min;
	}

	public static int getRandInt(int bound) {
		return rand.nextInt(bound);
	}

}
