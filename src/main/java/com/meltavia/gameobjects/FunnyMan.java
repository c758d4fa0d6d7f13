package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

/**
 * This class does nothing more than display an image that serves as a backdrop for
 * the FunnyManArm object. Its texture is randomly picked again at a fixed interval.
 */
public class FunnyMan extends Newtonian {

	private static final float SHOW_TEXTURE_INTERVAL = .75f;// in seconds
	
	private float timer;
	
	public FunnyMan(int xPos, int yPos) {
		super(PreschoolBusDriver.getAssetLoader().funnyManProfile, xPos, yPos);
		
		isVisible = false;
	}

	public void update(float deltaTime) {
		timer += deltaTime;
		// Every 0.75 seconds the texture is picked again, with an even chance of profile or
		// frontal.
		if(timer >= SHOW_TEXTURE_INTERVAL) {
			texture = randomizeTexture();
			// The timer goes back to 0 rather than subtracting the interval, so any overshoot is
			// dropped.
			timer = 0;
		}
		
	}

	public void updateMatrix(FunnyCar car) {
		// This rotates by the car's angle about its front wheel at the car's bottom, at (x +
		// frontWheelX, y + height).
		matrix.setToTranslation(-car.getFrontWheelX(), -car.height);
		matrix.preRotateRad(car.getVehicleAngle());
		matrix.preTranslate(car.x + car.getFrontWheelX(), car.y + car.height);
		// translate multiplies on the right, so the offset is applied in the car's rotated frame
		// and tilts with it.
		matrix.translate(car.getFunnyManXOffset(), car.getFunnyManYOffset());
	}
	
	private TextureAtlas.AtlasRegion randomizeTexture() {
		if (RandomNumberGenerator.getRandInt(2) == 0) {
			return PreschoolBusDriver.getAssetLoader().funnyManProfile;
		} else {
			return PreschoolBusDriver.getAssetLoader().funnyManFrontal;
		}
	}
	
}
