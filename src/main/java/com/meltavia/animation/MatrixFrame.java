/*
 * Pairs an affine transform with how long it shows; MatrixAnimation sums these durations into end
 * times.
 */
package com.meltavia.animation;

import com.badlogic.gdx.math.Affine2;

public class MatrixFrame {
	private Affine2 matrix;
	private double duration;
	
	public MatrixFrame (Affine2 matrix, double duration) {
		this.matrix = matrix;
		this.duration = duration;
	}
	
	public double getDuration() {
		return duration;
	}
	
	public Affine2 getMatrix() {
		return matrix;
	}
}
