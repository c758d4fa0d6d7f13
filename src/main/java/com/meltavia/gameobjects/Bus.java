/*
 * Extends Vehicle with the bus's stop behaviour: sliding front doors, a stairwell layer, fixed
 * seat and door positions, and start, stop and door sounds. update either moves the bus itself
 * when unpegged or reports its speed as a ground speed for the world to scroll by. It also
 * advances the door animation and keeps the brake on while the bus is stopped at a stop. render
 * draws both doors and then the bus image over them using the vehicle's transform. renderStairwell
 * draws the stairwell with the same transform, so the caller can layer it separately.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.BUS_DOORS_ACTION;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.util.ArrayList;

public class Bus extends Vehicle {
		
	private Vector2 frontDoorPosition;
	private Vector2 topOfStairWellPosition;
	boolean isStoppedAtBusStop;
	private Vector2[] busSeat;
	private Vector2 busDriverSeatPosition;
	
	private AudioManager audioManager;
	
	private boolean unPegged = false;
	private int groundSpeed;
	
	private TextureAtlas.AtlasRegion busDoor;
	private TextureAtlas.AtlasRegion busStairWell;
	// Door and stairwell positions relative to the bus image.
	private static final int DOORX = 225;
	private static final int DOORY = 17;
	private static final float DOORSPEED = 10;
	
	private float leftDoorOffset;
	private float rightDoorOffset;
	private boolean doorsOpening;
	private boolean doorsClosing;
	
	private Affine2 busDoorLeftMatrix;
	private Affine2 busDoorRightMatrix;
	private Affine2 busStairwellMatrix;
	
	private SoundClip busDoorsOpen;
	private SoundClip busDoorsClose;
	private SoundClip busStart;
	private SoundClip busStop;
	
	private boolean isBusStopping;
	
	public Bus(float x, float y, int w, int h, int frontWheelX, int backWheelX, 
			int frontDoorX, int frontDoorY, int stairWellX, int stairWellY, 
			Vector2[] busSeat, 
			int driverPivotX, int driverPivotY, 
			TextureAtlas.AtlasRegion image, ArrayList<ScrollSlice> slices, 
			AudioManager audioManager, SoundClip engine) {
			super(x, y, w, h, frontWheelX, backWheelX, image, slices, audioManager, engine);
			
			// Speed and acceleration limits used by Vehicle for this bus.
			maxVelocity = 500;
			minVelocity = 0;
			maxAccel = 200;
			maxDecel = 300;
			isVisible = true;
			isStoppedAtBusStop = false;
			
			frontDoorPosition = new Vector2(frontDoorX, frontDoorY);
			topOfStairWellPosition = new Vector2(stairWellX, stairWellY);
			this.busSeat = busSeat;
			
			this.audioManager = audioManager;
			
			busDoor = PreschoolBusDriver.getAssetLoader().busDoor;
			busStairWell = PreschoolBusDriver.getAssetLoader().busStairwell;
			
			doorsOpening = false;
			doorsClosing = false;
			
			applyGas();
								
			busDriverSeatPosition = new Vector2(driverPivotX, driverPivotY);
			
			busDoorLeftMatrix = new Affine2();
			busDoorRightMatrix = new Affine2();
			busStairwellMatrix = new Affine2();
			
			busDoorsOpen = PreschoolBusDriver.getAssetLoader().busDoorsOpen;
			busDoorsClose = PreschoolBusDriver.getAssetLoader().busDoorsClose;
			busStart = PreschoolBusDriver.getAssetLoader().busStart;
			busStop = PreschoolBusDriver.getAssetLoader().busStopping;
			
			isVehicleSoundTriggered = true;
			isBusStopping = false;
			
		 } // end of bus constructor
	
	public void update(float deltaTime) {
	
		super.update(deltaTime);
				
		// Unpegged, the bus moves across the screen on its own; pegged, its X stays put and the
		// negated velocity is exposed through getGroundSpeed instead.
		if (unPegged) {
			x += velX * deltaTime;
		} else {
			groundSpeed = ((int)velX) * (-1);
		}
		
		if (!isEngineSoundStarted) {
			isEngineSoundStarted = true;
		}
		
		// Sliding doors
		if (doorsOpening || doorsClosing) {
			// Doors move DOORSPEED units per second and stop at one door width open or at zero
			// when closed; with a 40-wide door a full opening takes 4 seconds. The opening or
			// closing flag stays set after the limit is reached, until engageBusDoors is called
			// again.
			float xOffset = DOORSPEED * deltaTime;
			if (doorsOpening) {
				leftDoorOffset += -xOffset;
				rightDoorOffset += xOffset;
				if (leftDoorOffset < -busDoor.originalWidth) leftDoorOffset = -busDoor.originalWidth;
				if (rightDoorOffset > busDoor.originalWidth) rightDoorOffset = busDoor.originalWidth;
			}
			else {
				leftDoorOffset += xOffset;
				rightDoorOffset += -xOffset;
				if (leftDoorOffset > 0) leftDoorOffset = 0;
				if (rightDoorOffset < 0) rightDoorOffset = 0;
			}
		}
		// Keeps the brake applied every frame while the bus is stopped at a stop.
		if (isStoppedAtBusStop) {
			isBraked = true;
		}
	}

	public void render(SpriteBatch spriteBatch) {
		
		// The door matrices start from the bus transform, so door offsets are in bus-image
		// coordinates and follow the bus as it moves.
		busDoorLeftMatrix.set(vehicleMatrix);
		busDoorRightMatrix.set(vehicleMatrix);
		
		busDoorLeftMatrix.translate(DOORX + leftDoorOffset, DOORY);
		spriteBatch.draw(busDoor, busDoor.originalWidth, busDoor.originalHeight, busDoorLeftMatrix);
		
		// The right door sits one door width to the right of the left door and slides the other
		// way.
		busDoorRightMatrix.translate(DOORX + busDoor.originalWidth + rightDoorOffset, DOORY);
		spriteBatch.draw(busDoor, busDoor.originalWidth, busDoor.originalHeight, busDoorRightMatrix);
		
		// The body is drawn last so that it is layered over the doors.
		spriteBatch.draw(image, width, height, vehicleMatrix);
		
	}
	
	public void renderStairwell(SpriteBatch spriteBatch) {
		
		busStairwellMatrix.set(vehicleMatrix);
		
		busStairwellMatrix.translate(DOORX, DOORY);
		spriteBatch.draw(busStairWell, busStairWell.originalWidth, busStairWell.originalHeight, busStairwellMatrix);
	}
	
	public void isStoppedAtBusStop(boolean boolValue) {
		
		isStoppedAtBusStop = boolValue;
		// Only a value of true brakes and opens the doors; passing false clears the flag but
		// leaves the doors and the brake as they are.
		if (boolValue) {
			isBraked = true;
			engageBusDoors(BUS_DOORS_ACTION.open);
			Gdx.app.log("Bus", "Bus doors are opening.");
		}
	}
	
	public boolean isStoppedAtBusStop() { 
		return isStoppedAtBusStop; 
		}
	
	public Vector2 getFrontDoorPosition() { 
		return frontDoorPosition; 
	}
	
	public Vector2 getTopOfStairWellPosition() { 
		return topOfStairWellPosition; 
	}
	
	public Vector2[] getBusSeat() { 
		return busSeat; 
	}
	
	public void engageBusDoors(BUS_DOORS_ACTION action) {
		
		if (action == BUS_DOORS_ACTION.open) {
			doorsOpening = true;
			doorsClosing = false;
			audioManager.play(busDoorsOpen, 0.5f);
		}
		else {
			doorsClosing = true;
			doorsOpening = false;
			audioManager.play(busDoorsClose, 0.5f);
		}
	}
	
	public boolean areBusDoorsClosing() {
		return doorsClosing;
	}
	
	public boolean areBusDoorsOpening() {
		return doorsOpening;
	}
	
	/**
	 * Zeroes the ground speed so the world stops scrolling while the bus drives itself.
	 */
	public void unPeg() { 
		unPegged = true; 
		groundSpeed = 0;
	}
	public void peg() {
		unPegged = false;
	}
	
	public int getGroundSpeed() {
		return groundSpeed;
	}
	
	public Vector2 getBusDriverSeatPosition() { 
		return busDriverSeatPosition; 
	}
	
	public void playBusStartSound() {
		audioManager.play(busStart, 0.15f);
	}
	public void playBusStopSound() {
		audioManager.play(busStop, 0.15f);
	}
	
	public void isBusStopping(boolean value) { isBusStopping = value; }
	public boolean isBusStopping() { return isBusStopping; }
	
}
