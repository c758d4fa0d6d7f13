/*
 * Animates a pass sprite along a one-second toss between two points, with x moving linearly, y
 * following SubcorticalMath.lerpAccel with BUSPASS_GRAVITY, and rotation blending between the
 * in-car and collected angles. setIsLaunching and setIsReleasing take the current position as the
 * start, store the target and zero the timer. After that, update advances the toss on each frame
 * and rebuilds the draw matrix. A finished toss plays a thump, and a finished release also hides
 * the sprite.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.pbdhelpers.SubcorticalMath;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class BusPass extends Newtonian {
	public static final float BUSPASS_TOSS_DURATION = 1f; // in seconds
	public static final float BUSPASS_GRAVITY = 1200f;
	public static final int BUSPASS_TARGET_Y = 15;
	public static final int BUS_PASS_IN_CAR_ROTATION = 67;
	public static final int BUS_PASS_COLLECTED_ROTATION = -113;

	private boolean isLaunching, isReleasing;
	private float startingRotation, endingRotation, currentRotation;
	private Vector2 targetPosition, startPosition;
	private float tossTimer;
	private AudioManager audioManager;
	private SoundClip thump;
	private boolean targetCompleted;
	
	public BusPass(TextureAtlas.AtlasRegion gameImage, int width, int height, AudioManager audioManager) {
		super(gameImage, width, height);
		isVisible = false;
		targetPosition= new Vector2();
		startPosition = new Vector2();
		velocity = new Vector2();
		this.audioManager = audioManager;
		thump = PreschoolBusDriver.getAssetLoader().thump;
	}

	public void update(float deltaTime) {
		
		if(isLaunching || isReleasing) {
			tossTimer += deltaTime;
			// Clamping keeps a late frame exactly on the target, so tossTimer 1.03 still gives
			// factor 1 rather than overshooting.
			float factor = Math.min(tossTimer/BUSPASS_TOSS_DURATION, 1f);
			currentRotation= MathUtils.lerpAngleDeg(startingRotation, endingRotation, factor);
			position.x = MathUtils.lerp(startPosition.x, targetPosition.x, factor);
			position.y = SubcorticalMath.lerpAccel(startPosition.y, targetPosition.y, factor, BUSPASS_GRAVITY);
			// Both flags are cleared here, so the thump plays once per toss and later frames only
			// rebuild the matrix at the final pose.
			if(factor >= 1) {
				audioManager.play(thump, 0.25f);			
				if(isLaunching) {
					isLaunching=false; 
				}
				if(isReleasing) {
					isVisible = false;
					isReleasing = false;
				}
			}
		}
		// Moves the centre to the origin, rotates about it, moves it back, then shifts to
		// position; each preTranslate applies after the earlier steps.
		matrix.setToTranslation(-width/2, -height/2);
		matrix.preRotate(currentRotation);
		matrix.preTranslate(width/2, height/2);
		matrix.preTranslate(position);
	}

	public void setIsLaunching(boolean isLaunching, Vector2 targetPosition) {
		// Only launching makes the pass visible; a release keeps the current visibility until it
		// ends and hides the pass.
		this.isVisible = true;
		this.isLaunching = isLaunching;
		this.targetPosition.set(targetPosition);
		// The start is copied from the current position, so restarting mid-toss continues from
		// where the pass is now.
		this.startPosition.set(position);
		tossTimer = 0f;
		startingRotation= BUS_PASS_IN_CAR_ROTATION;
		endingRotation= BUS_PASS_COLLECTED_ROTATION;
	}

	public void setIsReleasing(boolean isReleasing, Vector2 targetPosition) {
		this.isReleasing= isReleasing;
		this.targetPosition.set(targetPosition);
		this.startPosition.set(position);
		tossTimer = 0f;
		startingRotation= BUS_PASS_COLLECTED_ROTATION;
		endingRotation= BUS_PASS_IN_CAR_ROTATION;
	}

	public boolean isLaunching() {
		return isLaunching;
	}
	
}
