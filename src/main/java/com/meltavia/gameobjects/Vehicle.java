package com.meltavia.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;

/**
 * Base class for road vehicles. x is the left edge. Ground height and tilt come from the shared
 * groundLoaf slices.
 */
public abstract class Vehicle {
	
	
	protected boolean isVisible;
	
	protected float x;
	protected float y;
	
	protected int width;
	protected int height;
	
	protected float velX;
	
	private int velY;
	
	private int frontWheelX;
	
	private int backWheelX;
	
	private int wheelBase;
	
	
	/**
	 * While braked, deceleration is applied instead of acceleration
	 */
	protected boolean isBraked;
	
	/**
	 * Flag to indicate whether the vehicle has been pulled over
	 */
	private boolean isPulledOver;
	
	
	/**
	 * Boolean to keep track if vehicle has "passed" traffic light
	 * while light was red.
	 * 
	 * Will be set to true when traffic light is red and vehicle is
	 * still to the left of the traffic light.
	 */
	
	protected boolean preRedLight;
	
	protected TextureAtlas.AtlasRegion image;
	
	
	/**
	 * Reference to ground loaf to determine where wheels touches ground
	 */
	
	ArrayList<ScrollSlice> groundLoaf;
	
	/**
	 * Angle of vehicle to determine ground based upon wheels
	 */
	float vehicleAngle;
	
	/**
	 * Accel/decel variables
	 */
	protected float accel;
	protected float decel;
	
	/**
	 * Vehicle's limits on acceleration and deceleration
	 */
	protected int maxAccel;
	protected int maxDecel;
	
	/**
	 * Maximum and minimum velocity
	 */
	protected int maxVelocity;
	protected int minVelocity;
	
	protected Sound engineSound;
	
	/**
	 * ID of sound instance located on engine sound combo, used to adjust sound
	 */
	protected long soundId;
	
	protected boolean isEngineSoundStarted;
	
	/**
	 * Transformation matrix to position image at world point with offset to match wheels and P1
	 * positions
	 */
	protected Affine2 vehicleMatrix;
	
	private Matrix3 vehicleObjectMatrix3;
	
	private Affine2 vehicleObjectAffine2Matrix;
	
	protected Vector2 tempVector;
	
	protected int accelPercent;
	protected int decelPercent;
	
	
    private AudioManager audioManager;
    private SoundClip vehicleSound;
    protected boolean isVehicleSoundTriggered;

	protected boolean isWaltzing;
	
	protected boolean isDepartureSoundTriggered;

	

	
	public Vehicle(float x, float y, int width, int height, int frontWheelX, int backWheelX, TextureAtlas.AtlasRegion image, ArrayList<ScrollSlice> groundLoaf, AudioManager audioManager, SoundClip soundClip) {
		
		this.x = x;
		this.y = y;
		
		this.width = width;
		this.height = height;
		
		this.frontWheelX = frontWheelX;
		this.backWheelX = backWheelX;
		
		this.audioManager = audioManager;
		this.vehicleSound = soundClip;
		
		
		// Positive only when the front wheel sits right of the back wheel. The tilt search relies
		// on this.
		wheelBase = frontWheelX - backWheelX;
		
		velX = 0f;
		
		isBraked = false;
		
		isPulledOver = false;
		
		this.image = image;
		
		this.groundLoaf = groundLoaf;
		
		vehicleMatrix = new Affine2();
		vehicleObjectMatrix3 = new Matrix3();
		vehicleObjectAffine2Matrix = new Affine2();
		
		vehicleMatrix.setToTranslation(x, y);
		
		tempVector = new Vector2();
		
		isVehicleSoundTriggered = false;
		
	}
	
	public void update(float delta) {
		
		if(!isBraked) velX += accel * delta;
		else velX -= decel * delta;

		// Clamps speed to [minVelocity, maxVelocity]. Max is applied last, so it wins if the two
		// overlap.
		velX = Math.max(velX, minVelocity);
		velX = Math.min(velX, maxVelocity);

		
		
		// Plays once when the right edge reaches x = 80. isWaltzing(true) re-arms it.
		if(x >= 80 - width && !isVehicleSoundTriggered) {
			playVehicleSound();
			isVehicleSoundTriggered = true;
		}

		
		// Plays only after isDepartureSoundTriggered(true), and then disarms.
		if(x >= GameScreen.GAME_WIDTH - width && isDepartureSoundTriggered) {
			playVehicleSound();
			isDepartureSoundTriggered = false;
		}
		
	}
	
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public int getFrontWheelX() {
		return frontWheelX;
	}

	public int getBackWheelX() {
		return backWheelX;
	}

	public int getWheelBase() {
		return wheelBase;
	}

	public boolean isPulledOver() {
		return isPulledOver;
	}

	public void setPulledOver(boolean isPulledOver) {
		this.isPulledOver = isPulledOver;
	}

	public boolean getPreRedLight() {
		return preRedLight;
	}

	public void setPreRedLight(boolean preRedLight) {
		this.preRedLight = preRedLight;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getVelY() {
		return velY;
	}

	public int getVelX() {
		return (int)velX;
	}

	public void setVelX(float velX) {
		this.velX = velX;
	}

	public void applyGas(int percent) {
		// Integer division truncates. With percent 50 and maxAccel 15 the result is 750 / 100 = 7.
		accel = (percent * maxAccel) / 100;
	}
	
	public void applyGas() {
		accel = maxAccel * 1;
	}
	
	
	public void applyBrakes(int percent) {
		isBraked = true;
		decel = (percent * maxDecel) / 100;
	}
	
	public void applyBrakes() {
		isBraked = true;
		decel = maxDecel * 1;
	}
	
	public void releaseBrakes() {
		isBraked = false;
	}
	
	public boolean isBraked() {
		return isBraked;
	}
	
	
	/**
	 * This method applies translation and rotation based on the vehicle's location with at least two wheels touching ground
	 */
	public void transformAndRotate(float delta) {

		
		// 0,0 is at the front wheel of the van
		vehicleMatrix.setToTranslation(-frontWheelX, -height);

		// When not visible, the matrix is left as the local front-wheel offset only.
		if(isVisible) {
			
			// get exact integer value of x for wheel positions
			
			float y1;
			// Stays 0 if no slice spans the front wheel.
			int groundLevel = 0;

			int frontWheelXLocation = (int) x + frontWheelX;
			int backWheelXLocation = (int) x + backWheelX;
			
			
			
			// get ground level at front wheel to position with translation
			// negate y value to invert (min y is at top = max altitude)
			for(int i = 0; i < groundLoaf.size(); i++) {
				ScrollSlice tempSlice = groundLoaf.get(i);
				if(tempSlice != null && frontWheelXLocation >= (int)tempSlice.getX() && frontWheelXLocation < (int)tempSlice.getX() + tempSlice.getWidth()) {
					int arrayLoc = 	frontWheelXLocation - (int) tempSlice.getX();
					groundLevel = GameScreen.GAME_HEIGHT - tempSlice.getAltitudeMap()[arrayLoc];
					y1 = GameScreen.GAME_HEIGHT - tempSlice.getAltitudeMap()[arrayLoc] - height;
					
					// stop searching once the slice is found
					this.y = y1;
					// Ends the search at the first slice that contains the front wheel.
					i = groundLoaf.size();
				}
			}


			// determine rotation
			
			// find a slice (or in case of boundary, two slices) which intersect with line segment created
			// by wheelbase
			for(int i = 0; i < groundLoaf.size(); i++) {
				ScrollSlice tempSlice = groundLoaf.get(i);
				ScrollSlice nextSlice;

				// get second slice, either next one (has to be an existing slice)
				// or if it is the last slice in the list, then it's the 0
				if(i != groundLoaf.size() - 1)
					nextSlice = groundLoaf.get(i + 1);		
				else
					nextSlice = groundLoaf.get(0);	
				
				// check whether the back wheel lies on this slice
				if(tempSlice != null && backWheelXLocation >= (int)tempSlice.getX() && backWheelXLocation < (int)tempSlice.getX() + tempSlice.getWidth()) {

					// step from the back wheel towards the front wheel

					int currentSlicexHeadVal = backWheelXLocation;
					int altitudeXVLocation;

					while(currentSlicexHeadVal < frontWheelXLocation) {


						// Stepping has passed the end of this slice, so it reads from the next
						// slice. The last slice in the list wraps to slice 0.
						if(currentSlicexHeadVal - (int) tempSlice.getX() >= tempSlice.getAltitudeMap().length) {

							int newSliceIndex = currentSlicexHeadVal - (int)tempSlice.getX() - tempSlice.getAltitudeMap().length;

							if(newSliceIndex < nextSlice.getAltitudeMap().length)
								altitudeXVLocation = GameScreen.GAME_HEIGHT - nextSlice.getAltitudeMap()[newSliceIndex];				
							else
								altitudeXVLocation = GameScreen.GAME_HEIGHT - nextSlice.getAltitudeMap()[nextSlice.getAltitudeMap().length - 1];
							}
						else
							altitudeXVLocation = GameScreen.GAME_HEIGHT - tempSlice.getAltitudeMap()[currentSlicexHeadVal - (int) tempSlice.getX()];



						// calculate triangle and angle using Pythagorean theorem
						// assuming c = d distance from back wheel 

						double c = Math.hypot(groundLevel - altitudeXVLocation, frontWheelXLocation - currentSlicexHeadVal);

						// only process when distance <= to wheelbase
						if(c <= wheelBase) {
							// acos of horizontal distance over straight distance gives the tilt
							// magnitude. For example, 30 across and 40 down gives c = 50 and an
							// angle of acos(0.6) ≈ 0.93 rad.
							vehicleAngle = (float) Math.acos((frontWheelXLocation - currentSlicexHeadVal) / c );
							vehicleAngle *= 1.0f;
							// Screen y grows downward, so a sampled point lower than the front
							// wheel flips the sign.
							if(altitudeXVLocation > groundLevel) vehicleAngle *= -1.0f;

							// Both assignments end the outer and inner loops at the first point
							// within one wheelbase.
							i = groundLoaf.size();
							currentSlicexHeadVal = frontWheelXLocation;
						}

						currentSlicexHeadVal += 1;
					}

				}

			}

			// Order matters: the image is moved so the front wheel is the origin, rotated about
			// that wheel, and then placed in the world.
			vehicleMatrix.preRotateRad(vehicleAngle);

			vehicleMatrix.preTranslate(this.x + this.frontWheelX, height + this.y);

		}

	} 

	public void render(SpriteBatch batch) {
		if(isVisible) {
			batch.draw(image, width, height, vehicleMatrix);
		}
	}
	
	
	protected boolean checkVisibility() {
		// x + width because x is the left edge
		if(x + width >= 0 && x < GameScreen.GAME_WIDTH)
			return true;
		else return false;
		
	}
	
	public Matrix3 getObjectMatrix() {
		// Removes the world x/y, copies the object-space transform, then restores it. The returned
		// instance is reused on every call.
		vehicleMatrix.preTranslate(-x, -y);
		vehicleObjectMatrix3.set(vehicleMatrix);
		vehicleMatrix.preTranslate(x, y);
		return vehicleObjectMatrix3;
	}
	
	public Affine2 getObjectAffine2Matrix() {
		vehicleMatrix.preTranslate(-x, -y);
		vehicleObjectAffine2Matrix.set(vehicleMatrix);
		vehicleMatrix.preTranslate(x, y);
		return vehicleObjectAffine2Matrix;
	}
	
	public Affine2 getWorldAffine2Matrix() {
		return vehicleMatrix;
	}

	public float getVehicleAngle() {
		return vehicleAngle;
	}
	
	
	public void cruiseControl(int distanceToDestination, int speedTarget, int applyBreaksDistanceFactor, int broadVariance) {

		// First, determine if less than destination
		if(x < distanceToDestination) {
			// make sure velocity is not faster than cruising speed
			if(velX <= speedTarget || distanceToDestination - x > applyBreaksDistanceFactor) {
				isBraked = false;
				applyGas(100);
			}


			// then determine if destination will be overshot using cruise velocity
			if((velX > speedTarget) && (distanceToDestination - x <= applyBreaksDistanceFactor) )
			{
				applyGas(0);
				isBraked = true;
				
				
				float overshootDistance = distanceToDestination - x;

					
				// Equals (v + b)² / d. With v = 100, b = 20 and d = 240: 120 / (240 / 120) = 60. d
				// is positive here because x is still short of the destination.
				decel = (velX + broadVariance) / (overshootDistance / (velX + broadVariance));
				
				if(decel > maxDecel)
					decel = maxDecel;
				
			}
		}

		// Once past the destination the vehicle brakes fully. At exactly the destination neither
		// branch changes anything.
		if(x > distanceToDestination) {
			applyGas(0);
			applyBrakes(100);
		}
	}
	

	public boolean isWaltzing() {
		return isWaltzing;
	}

	public void isWaltzing(boolean isWaltzing) {
		this.isWaltzing = isWaltzing;
		
		if(!isWaltzing) {
			// Parks the vehicle at x = 1000, outside the 0 to 800 range that checkVisibility
			// treats as visible.
			setX(1000f);
			// a minor amount of rotation to get wheels to match ground
			transformAndRotate(0);
		}
		else
			isVehicleSoundTriggered = false;

			
	}


	
	public Vector2 getBusPosition() {
		// Returns the shared tempVector, which the next call overwrites.
		return tempVector.set(x, y);
	}
	
	
	public void playVehicleSound() {
		
		audioManager.play(vehicleSound, 0.35f);				
		
	}


	public void isDepartureSoundTriggered(boolean isDepartureSoundTriggered) {
		this.isDepartureSoundTriggered = isDepartureSoundTriggered;
	}
	
}
