package com.meltavia.gameobjects;

import com.meltavia.pbdhelpers.GameEventHandler;

/**
 * A management class that sequentially deploys different versions of a game event
 */
public class FunnyCarManager implements GameEvent{
	
	private GameEventHandler gameEventHandler;
	private FunnyCar[] funnyCar;
	private int funnyCarCounter;

	/**
	 * Constructor for the funny car manager
	 * @param gameEventHandler - a reference to the game event handler object that this object interacts with
	 * @param funnyCars - the funny car objects
	 */
	public FunnyCarManager(GameEventHandler gameEventHandler, FunnyCar... funnyCars) {
		this.gameEventHandler = gameEventHandler;
		this.funnyCar = funnyCars;
		funnyCarCounter = 0;
	}
	
	@Override
	public void makeActive() {
		// At least one car must have its option enabled, or this loop never ends. An empty array
		// throws here.
		while(!funnyCar[funnyCarCounter].isOptionEnabled()) {
			incrementFunnyCarCounter();
		}
		gameEventHandler.setCurrentGameEvent(funnyCar[funnyCarCounter]);
		// The counter moves past the car just handed out, so the next call starts with the
		// following car and wraps to 0.
		incrementFunnyCarCounter();
	}
	
	private void incrementFunnyCarCounter() {
		funnyCarCounter++;
		if(funnyCarCounter == funnyCar.length) {
			funnyCarCounter = 0;
		}
	}

	@Override
	public boolean isActive() {
		// The manager is never active itself; makeActive hands the current event to one of its
		// cars.
		return false;
	}

	@Override
	public void makeInactive() {}

}
