/*
 * Plays a looping sequence of affine-transform frames by elapsed time. The constructor precomputes
 * cumulative frame end times. update adds time, wraps past the total and advances the frame index.
 * getMatrix returns the current frame's transform under the same lock.
 */
package com.meltavia.animation;

import com.badlogic.gdx.math.Affine2;

public class MatrixAnimation {
	
	public MatrixFrame [] frames;
	private double[] frameEndTimes;
	
	private int currentFrameIndex = 0;
	private double totalDuration = 0;
	private double currentTime = 0;

	public MatrixAnimation (MatrixFrame... frames) {
		this.frames = frames;
		this.frameEndTimes = new double[frames.length];
		for (int i = 0; i < frames.length; i++) {
			MatrixFrame frame = frames[i];
			totalDuration += frame.getDuration();
			// Durations 0.5, 0.25 and 1.0 give end times 0.5, 0.75 and 1.75.
			frameEndTimes[i] = totalDuration;
		}
	}
	
	public void copy(MatrixAnimation matrixAnimation) {
		this.frames = matrixAnimation.frames;
		this.frameEndTimes = matrixAnimation.frameEndTimes;
		this.currentFrameIndex = matrixAnimation.currentFrameIndex;
		this.totalDuration = matrixAnimation.totalDuration;
		this.currentTime = matrixAnimation.currentTime;
	}
	
	public void update(float deltaTime) {
		synchronized (this) {
			currentTime += deltaTime;
			if (currentTime > totalDuration) {
				wrapAnimation();
			}
			// With those ends, time 1.6 plus 0.3 wraps to 0.15 and stays on frame 0; a time
			// exactly equal to an end keeps that frame.
			while (currentTime > frameEndTimes[currentFrameIndex]) {
				currentFrameIndex++;
			}
		}
	}
	
	public synchronized void wrapAnimation() {
		currentFrameIndex = 0;
		currentTime %= totalDuration;
	}
	
	public synchronized Affine2 getMatrix() {
		return frames[currentFrameIndex].getMatrix();
	}
}
