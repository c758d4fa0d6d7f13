package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;

public class TrafficLight implements GameEvent {
	
	/**
	 * One cycle lasts 12 seconds: green for timepoints 0 to 5, yellow for 5 to 7, red for 7 to 12.
	 */
	private static final int TIMECYCLE = 12;
	private static final int GREENTIMESTAMP = 0;
	private static final int YELLOWTIMESTAMP = 5;
	private static final int REDTIMESTAMP = 7;
	
	TextureAtlas.AtlasRegion greenLight = PreschoolBusDriver.getAssetLoader().greenLight;
	TextureAtlas.AtlasRegion yellowLight = PreschoolBusDriver.getAssetLoader().yellowLight;
	TextureAtlas.AtlasRegion redLight = PreschoolBusDriver.getAssetLoader().redLight;
	
	TextureAtlas.AtlasRegion currentLight; 
	
	private boolean isActive;
	
	private float x;
	private float y;
	
	private int width;
	private int height;
	
	private ArrayList<ScrollSlice> groundLoaf;
	
    private PoliceCar policeCar;
    
    float trafficLightTimepoint;
	
	/**
	 * Starts at a random whole-second offset into the cycle, so separate lights do not change in
	 * step.
	 */
	public TrafficLight(float x, float y, int width, int height, ArrayList<ScrollSlice> groundLoaf, PoliceCar policeCar) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.groundLoaf = groundLoaf;
		this.policeCar = policeCar;
		
		// instead of attempting to keep track of timing changes,
		// traffic light has a "virtual" timepoint
		// every traffic light sets its timepoint to a random int on init
		// and there's a 12 second cycle (green from 0, yellow from 5, red from 7 seconds)
		trafficLightTimepoint = RandomNumberGenerator.getRandInt(TIMECYCLE);
		
		reset();
		
	}
	
	public void update(float delta, int worldVelX) {
		
		// The light moves with the scrolling world. A negative worldVelX moves it left.
		x = x + worldVelX * delta;
		
		trafficLightTimepoint += delta;
		
		// Keeps the timepoint in [0, 12). For example, 11.9 + 0.2 wraps to about 0.1, which is
		// green again.
		trafficLightTimepoint %= TIMECYCLE;
		
		currentLight = getTrafficLightImage();		
		
		// de-activate if off-screen and not in virtual pursuit
		if(x < -100 && !policeCar.isInPursuit()) reset();		
		
	}

	private void reset() {
		isActive = false;
	}
	
	private TextureAtlas.AtlasRegion getTrafficLightImage() {
		
		if(trafficLightTimepoint >= REDTIMESTAMP)
			return redLight;
		else if(trafficLightTimepoint >= YELLOWTIMESTAMP)
			return yellowLight;
		else
			return greenLight;
		
	}

	/**
	 * Checks light status.
	 * 
	 * @return status of light (0 = green, 1 = yellow, 2 = red)
	 */
	private int checkTrafficLightStatus() {
		
		// The thresholds must match getTrafficLightImage so that the drawn colour and the reported
		// status agree.
		if(trafficLightTimepoint >= REDTIMESTAMP)
			return 2;
		else if(trafficLightTimepoint >= YELLOWTIMESTAMP)
			return 1;
		else
			return 0;		
		
	}

	// check to see if vehicle has cleared line of traffic light
	
	public boolean vehiclePassedRedLight(Vehicle vehicle) {
		
		// check if Vehicle is more to left than traffic light
		if(vehicle.getX() + vehicle.getWidth() <= x + width) {  // Vehicle is to left of traffic light
			// check to see if traffic light is red
			if(checkTrafficLightStatus() == 2) {
				// The vehicle is only armed while its right edge is still at or before the light's
				// right edge during red.
				vehicle.setPreRedLight(true);
				return false;
			}
			else {
				vehicle.setPreRedLight(false);
				return false;
				
			}
			
		}
		//  Vehicle now moves behind traffic light or is behind it already
		else {
			// check to see if traffic light is red
			if(checkTrafficLightStatus() == 2) {
				// check to see if vehicle indicated it passed while red
				if(vehicle.getPreRedLight() == true) {
					// indicate to vehicle has now passed this traffic light
					// with a red light via preredlightstatus
					vehicle.setPreRedLight(false);
					// The flag is cleared, so one crossing reports true only once.
					return true;
				}
				// special case, if vehicle entered onscreen area while red, do not flag
				else 
					return false;

			}
			else {
				// A crossing while not red disarms the vehicle, so a later change to red does not
				// flag it.
				vehicle.setPreRedLight(false);
				return false;
				
			}
		}
		
	}

	
	public void render(SpriteBatch batch) {
		
		batch.draw(currentLight, (int)x, (int)y);
		
	}

	@Override
	public void makeActive() {
		isActive = true;
		x = GameScreen.GAME_WIDTH;
		// place in proper location
		// check for current groundslice(s) to convert location
				for(int i = 0; i < groundLoaf.size(); i++) {
					// Takes the first visible slice that spans x = 800. If none does, y keeps its
					// previous value.
					if(groundLoaf.get(i).isVisible() && x >= (int) groundLoaf.get(i).getX() && x < (int) groundLoaf.get(i).getX() + groundLoaf.get(i).getWidth()) {
						// The slice's altitude map is indexed by the offset into that slice. 450
						// minus the altitude converts it to a screen y.
						y = GameScreen.GAME_HEIGHT - height - groundLoaf.get(i).getAltitudeMap()[(int)(x - (int) groundLoaf.get(i).getX())];	
						y = y + 60;
						// Setting i to the size ends the search after the first match.
						i = groundLoaf.size();
					}
				}
		
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public void makeInactive() {
		isActive = false;
	}

}
