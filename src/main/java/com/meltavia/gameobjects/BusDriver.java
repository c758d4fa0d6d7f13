/*
 * Represents the driver as a Student seated at the bus's driver seat, whose image switches between
 * a closed and an open mouth while bubbles are launched. It also counts taps on the driver, and
 * enough taps inside one timer cycle trigger the school's cheat. setBouncySchool must be called
 * before any tap is checked, since the tap check uses it.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.meltavia.animation.MatrixAnimation;
import com.meltavia.gameworld.GameWorld;

public class BusDriver extends Student {
	
	private GameWorld gameWorld ;
	private BouncySchool bouncySchool;
	private TextureAtlas.AtlasRegion mouthClosed;
	private TextureAtlas.AtlasRegion mouthOpened;
	private int mouthY;
	private boolean isMouthOpened;
		
	private int numberOfTaps;
	private final static int numberOfTapsNeeded = 5;
	
	private float timer;
	private final static float TIMERRESET = 5.0f;
	
	public BusDriver(TextureAtlas.AtlasRegion mouthClosed, TextureAtlas.AtlasRegion mouthOpened, Bus bus, 
			MatrixAnimation staticAnimation, float rotationRate, int mouthY, GameWorld gameWorld) {
		
		super (mouthClosed, bus.getBusDriverSeatPosition().x, bus.getBusDriverSeatPosition().y, 
				bus, staticAnimation, rotationRate, null);
		
		// Set schmur to 'sitting' status
		studentStatus = StudentStatus.SITTING;
		
		timer = 0;
		numberOfTaps = 0;
		
		this.gameWorld = gameWorld;
		
		isMouthOpened = false;
		this.mouthClosed = mouthClosed;
		this.mouthOpened = mouthOpened;
		this.mouthY = mouthY;
	}
	
	public void update(float deltaTime, int activeStudentCount) {
		
		super.update(deltaTime, activeStudentCount);
		
		// The tap count is wiped every 5 seconds on a fixed cycle, not 5 seconds after the first
		// tap, so a burst of taps that straddles a reset must start over.
		timer += deltaTime;
		
		if (timer > TIMERRESET) {
			timer = 0;
			numberOfTaps = 0;	
		}
	}
	
	public void checkIfTapped(float touchX, float touchY) {
		
		// Five taps within the reset time seat every student and take the bus to the school.
		if (getStudentRectangle().contains(touchX, touchY) && !gameWorld.isTitleShowing() && !bouncySchool.isActive()) {
			// Taps are ignored while the title is showing or while the school is already active.
			numberOfTaps++;
			if (numberOfTaps >= numberOfTapsNeeded) {
				numberOfTaps = 0;
				bouncySchool.activateCheat();
			}
		}
		
	}
	
	public void setBouncySchool(BouncySchool bouncySchool) { this.bouncySchool = bouncySchool; }
	
	/**
	 * Swaps the displayed image; BubbleLauncher calls this at each launch and calls closeMouth
	 * partway through each interval.
	 */
	public void openMouth() {
		isMouthOpened = true;
		super.setImage(mouthOpened);
	}
	
	public void closeMouth() {
		isMouthOpened = false;
		super.setImage(mouthClosed);
	}
	
	public boolean isMouthOpened() { return isMouthOpened; }
	public int getMouthY() { return mouthY; }
}
