/*
 * A pooled, spinning sprite that flies under constant acceleration once released and hides itself
 * after dropping past the bottom of the game area. popOutOfBubble sets a random launch and a
 * downward pull, and update moves it unless pinned, then rebuilds the draw matrix from size and
 * rotation.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Pool;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.screens.GameScreen;

public class Gummy extends Newtonian implements Pool.Poolable {


	private boolean isPinnedToObject;
	float secondsPerRotation;
	private boolean isOnTop;
	private boolean isFacebookInviteGummy;
	float gummyRotation;
	float gummySizeScalar;
	
	public Gummy(TextureAtlas.AtlasRegion region, int xPos, int yPos) {
		super(region, xPos, yPos);
		this.isPinnedToObject = false;
		this.isOnTop = false;
	}

	@Override
	public void reset() {
		// Only the pinned and invite flags are cleared here; isOnTop, rotation, size and motion
		// keep their old values until set again.
		this.isPinnedToObject = false;
		this.isFacebookInviteGummy = false;
	}
	
	public void isPinnedToObject(boolean pinnedToObject) {
		this.isPinnedToObject = pinnedToObject;
	}
	
	public void update(float deltaTime) {
		// While pinned, position and spin freeze, but the matrix below is still rebuilt every
		// call.
		if(!isPinnedToObject) {
			// Calculate the new position of the object based on the current accel
			velocity.mulAdd(accel, deltaTime);
			position.mulAdd(velocity, deltaTime);
			// Degrees added this frame: with secondsPerRotation 2 and a 0.5 s frame, 0.5 * 360 / 2
			// = 90.
			gummyRotation += deltaTime * 360.0f / secondsPerRotation;// second for 1 rotation
			
		}
		// Moves the centre to the origin, scales and rotates there, shifts back, then places the
		// result at position.
		matrix.setToTranslation(-width/2, -height/2);
		matrix.preScale(gummySizeScalar, gummySizeScalar);
		matrix.preRotate(gummyRotation);
		matrix.preTranslate(width/2, height/2);
		matrix.preTranslate(position); 
		if(getY() > GameScreen.GAME_HEIGHT) {
			setVisible(false);
		}
	}

	public void setSizeScalar(float sizeScalar) {
		this.gummySizeScalar = sizeScalar;
	}

	public void setRotation(float gummyRotation) {
		this.gummyRotation = gummyRotation;
	}

	public void popOutOfBubble(float sizeScalar) {
		setVelocityX(RandomNumberGenerator.getRandIntBetween(-150, 150));
		setVelocityY(RandomNumberGenerator.getRandIntBetween(-400, -200));
		setAccelX(0);
		setAccelY(400);
		// A size scalar of 50 gives 2 seconds per turn.
		secondsPerRotation = sizeScalar/25f;
		isPinnedToObject(false);
	}

	public void setSecondsPerRotation(float secondsPerRotation) {
		this.secondsPerRotation = secondsPerRotation;
	}

	public void setIsOnTop(boolean isOnTop) {
		this.isOnTop = isOnTop;
	}

	public boolean isOnTop() {
		return isOnTop;
	}

	public void isFacebookInviteGummy(boolean isIt) {
		this.isFacebookInviteGummy = isIt;
	}
	
	public boolean isFacebookInviteGummy() {
		return isFacebookInviteGummy;
	}

}
