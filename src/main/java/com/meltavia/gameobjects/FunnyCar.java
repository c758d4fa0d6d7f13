package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.MusicQueue;
import com.meltavia.pbdhelpers.PUZZLE_TYPE;
import com.meltavia.pbdhelpers.SoundClip;

import java.util.ArrayList;

/**
 * A FunnyCar drives in from the left, cruises alongside the bus carrying a funny man
 * and his arm, and deploys its puzzle once it is in place and no foreground music is playing.
 * When the puzzle is over it drives off to the right.
 */
public class FunnyCar extends Vehicle implements GameEvent {
	
	private boolean isActive;
	private Bus bus;
	private Puzzle puzzle;
	private PUZZLE_TYPE puzzleType;
	
	private FunnyMan funnyMan;
	private FunnyManArm funnyManArm;
	private int funnyManXOffset;
	private int funnyManYOffset;
	private int funnyManArmXOffset;
	private int funnyManArmYOffset;
	
	private boolean isPuzzleReadyToDeploy;
	private MusicQueue musicQueue;
	
	// GUI option selection flag
	private boolean optionEnabled;
	
	/**
	 * Constructor for the outside car that has a funny man
	 * @param x - the x-position
	 * @param y - the y-position
	 * @param width - the int width
	 * @param height - the int height
	 * @param frontWheelX - the x-position of the front wheel of the car
	 * @param rearWheelX - the x-position of the back wheel of the car
	 * @param maxVelocity - the int maximum velocity of this car
	 * @param mainImage - the image of the car body
	 * @param scrollSliceList - a list of scroll slice objects to be added to the master scroll slice list
	 * @param bus - a reference to the bus object
	 * @param puzzle - the puzzle deployed by this car
	 * @param puzzleType - the type of the puzzle
	 * @param funnyMan - the man who pops out of the window
	 * @param funnyManArm - the arm of the man who pops out of the window
	 * @param funnyManXOffset - the x-offset of the body of the man
	 * @param funnyManYOffset - the y-offset of the body of the man
	 * @param funnyManArmXOffset - the x-offset of the arm of the man
	 * @param funnyManArmYOffset - the y-offset of the arm of the man
	 * @param musicQueue - a reference to the music queue object
	 * @param sound - a reference to the sound manager object for triggering vehicle noise
	 * @param vehicleSound - the sound clip to be played for the vehicle
	 */
	public FunnyCar(float x, float y, int width, int height, int frontWheelX, int rearWheelX, 
			int maxVelocity, TextureAtlas.AtlasRegion mainImage,
			ArrayList<ScrollSlice> scrollSliceList,
			Bus bus,
			Puzzle puzzle,
			PUZZLE_TYPE puzzleType,
			FunnyMan funnyMan,
			FunnyManArm funnyManArm,
			int funnyManXOffset,
			int funnyManYOffset,
			int funnyManArmXOffset,
			int funnyManArmYOffset,
			MusicQueue musicQueue, 
			AudioManager sound, 
			SoundClip vehicleSound) {
		
		super(x, y, width, height, frontWheelX, rearWheelX, mainImage, scrollSliceList, sound, vehicleSound);
		this.maxVelocity = maxVelocity;
		this.minVelocity = 0;
		this.maxAccel = 400;
		this.maxDecel = 400;
		
		isActive = false;
		// The car starts with both gas and brakes applied; makeActive releases the brakes when the
		// car enters.
		applyGas();
		applyBrakes();
		
		this.bus = bus;
		this.puzzle = puzzle;
		this.puzzleType = puzzleType;
		
		this.funnyMan = funnyMan;
		this.funnyManArm = funnyManArm;
		this.funnyManXOffset = funnyManXOffset;
		this.funnyManYOffset = funnyManYOffset;
		this.funnyManArmXOffset = funnyManArmXOffset;
		this.funnyManArmYOffset = funnyManArmYOffset;
		
		isPuzzleReadyToDeploy = false;
		this.musicQueue = musicQueue;
		
		optionEnabled = true; // on by default
		
	}

	public void update(float deltaTime, int bgVelX) {
		super.update(deltaTime);
		// The expression equals velX + bgVelX. For example, velX 200 and bgVelX -150 move the car
		// 50 units per second on screen.
		x += (velX - (bgVelX * -1)) * deltaTime;
		isVisible = checkVisibility();
		funnyMan.updateMatrix(this);
		funnyManArm.updateMatrix(this);
		// Deploying the puzzle, cruising and driving off are all skipped while the car is
		// waltzing.
		if(!isWaltzing) {
			gameEventRoutine(bgVelX);
		}
	}

	private void gameEventRoutine(int bgVelX) {
		int waltzingOffset = 400;
		
		// check if it's time to deploy the puzzle
		if(x >= waltzingOffset + (300 - width) && !puzzle.isPuzzleDeployed() && !puzzle.isPuzzleOver()) {
			isPuzzleReadyToDeploy = true;
		}
		// cruise control alongside the bus
		if(!puzzle.isPuzzleOver()) {
			// The first argument is 400 + (400 - width) / 2, which is 500 for width 200, and width
			// / 5 is 40.
			cruiseControl(waltzingOffset + (400 - width) / 2, bus.getVelX(), width / 5, bgVelX);
		}
		// or bail out
		else {
			releaseBrakes();
			applyGas();
			// Past x 850 the car is off to the right. Clearing the over flag lets the same puzzle
			// deploy again on the car's next pass.
			if(x >= 850) {
				isActive = false;
				puzzle.isPuzzleOver(false);
			}
		}
		// don't deploy the puzzle while foreground music is playing
		if(isPuzzleReadyToDeploy && !musicQueue.isForegroundPlaying()) {
			puzzle.deployPuzzle(this);
			isPuzzleReadyToDeploy = false;
		}
	}
	
	@Override
	public void makeActive() {
		isActive = true;
		// The car enters just off the left edge at half its maximum velocity.
		x = 0 - width;
		velX = maxVelocity / 2;
		releaseBrakes();
		funnyMan.setVisible(true);
		funnyManArm.setVisible(true);
		musicQueue.holdForeground();
		// This is cleared on every entry so the vehicle sound can trigger again for this pass.
		isVehicleSoundTriggered = false;
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	public PUZZLE_TYPE getPuzzleType() {
		return puzzleType;
	}

	public int getFunnyManXOffset() {
		return funnyManXOffset;
	}

	public int getFunnyManYOffset() {
		return funnyManYOffset;
	}

	public int getFunnyManArmXOffset() {
		return funnyManArmXOffset;
	}

	public int getFunnyManArmYOffset() {
		return funnyManArmYOffset;
	}
	
	public int getFunnyManWidth() {
		return funnyMan.width;
	}
	
	public int getFunnyManHeight() {
		return funnyMan.height;
	}

	@Override
	public void makeInactive() {
		// This only marks the puzzle over. The car then drives off in gameEventRoutine and clears
		// isActive itself once x reaches 850.
		puzzle.isPuzzleOver(true);
	}
	
	public boolean isOptionEnabled() {
		return optionEnabled;
	}

	public void setOptionEnabled(boolean optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

}
