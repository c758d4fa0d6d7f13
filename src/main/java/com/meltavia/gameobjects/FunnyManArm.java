package com.meltavia.gameobjects;

import com.badlogic.gdx.math.Affine2;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

/**
 * This class is responsible for swinging the FunnyManArm up,
 * holding it briefly at the top and swinging it back down.
 */
public class FunnyManArm extends Newtonian {

	private float armAngle = 0f;
	/**
	 * Angles are in radians and negative means swung up. The throw is -4π rad/s and the recoil
	 * 8π/3 rad/s.
	 */
	private final float THROW_VELOCITY = -12.566371f;
	private final float RECOIL_VELOCITY = 8.377581f;
	/**
	 * At these rates the swing up takes about 1.658 / 12.566 ≈ 0.13 s and the swing down about 0.2
	 * s.
	 */
	private final float MAX_THROW_ANGLE = -1.6580628f;
	private final float RESTING_ANGLE = 0f;
	private final float HOLD_DURATION = .2f;
	
	
	private float holdTimer = 0f;

	private Affine2 armSwingMatrix;
	private FunnyArmStatus funnyArmStatus;
	
	public FunnyManArm(int xPos, int yPos) {
		super(PreschoolBusDriver.getAssetLoader().funnyManArm, xPos, yPos);
		isVisible = false;
		armSwingMatrix = new Affine2();
		funnyArmStatus = FunnyArmStatus.RESTING_BOTTOM;
	}
	
	public void update(float deltaTime) {
		
		// RESTING_BOTTOM does nothing until startSwingingBackward is called.
		switch (funnyArmStatus) {
			case SWINGING_BACKWARD: angularHandLoop(deltaTime);break;
			case HOLDING_TOP: holdArmAtTop(deltaTime);break;
			case SWINGING_FORWARD: angularRecoilLoop(deltaTime);break;
			default: break;
		}
	}
	
	/**
	 * Swings the man's hand back down to the resting angle
	 * and leaves it there until called upon.
	 */
	private void angularRecoilLoop(float deltaTime) {
		armAngle += RECOIL_VELOCITY * deltaTime;
		if(armAngle >= RESTING_ANGLE) {
			armAngle = RESTING_ANGLE;
			funnyArmStatus = FunnyArmStatus.RESTING_BOTTOM;
		}
	}

	/**
	 * Keeps the man's hand held at the top
	 * for a short duration before swinging it back down.
	 */
	private void holdArmAtTop(float deltaTime) {
		holdTimer += deltaTime;
		// The timer is reset here so the next throw holds for the full duration again.
		if(holdTimer > HOLD_DURATION) {
			holdTimer = 0;
			funnyArmStatus = FunnyArmStatus.SWINGING_FORWARD;
		}
		
	}

	/** 
	 * Swings the man's hand up from the resting angle
	 * to the maximum throw angle.
	 */
	private void angularHandLoop(float deltaTime) {
		armAngle += THROW_VELOCITY * deltaTime;
		// The angle is clamped so a long frame cannot overshoot past the top angle.
		if(armAngle < MAX_THROW_ANGLE) {
			armAngle = MAX_THROW_ANGLE;
			funnyArmStatus = FunnyArmStatus.HOLDING_TOP;
		}
	}

	/**
	 * This can be called mid-swing; the throw then continues from the current angle.
	 */
	public void startSwingingBackward() {
		funnyArmStatus = FunnyArmStatus.SWINGING_BACKWARD;	
	}
	
	public void updateMatrix(FunnyCar car) {
		// The swing rotates the arm about its local point (5, 15).
		armSwingMatrix.setToTranslation(-5, -15);
		armSwingMatrix.preRotateRad(armAngle);
		armSwingMatrix.preTranslate(5, 15);
		
		// The arm gets the same front-wheel rotation as FunnyMan, so both tilt together with the
		// car.
		matrix.setToTranslation(-car.getFrontWheelX(), -car.height);
		matrix.preRotateRad(car.getVehicleAngle());
		matrix.preTranslate(car.getFrontWheelX(), car.height);
		matrix.preTranslate(car.x, car.y);
		// The arm offset is added to the body offset, so the arm stays positioned relative to the
		// man.
		matrix.translate(car.getFunnyManXOffset() + car.getFunnyManArmXOffset(), 
						 car.getFunnyManYOffset() + car.getFunnyManArmYOffset());
		// Multiplying on the right applies the swing first, in the arm's own local space.
		matrix.mul(armSwingMatrix);
	}
	
}
