package com.meltavia.pbdhelpers;

import com.badlogic.gdx.Gdx;
import com.meltavia.gameobjects.GameEvent;

/**
 * GameEventHandler cycles through the set game events, activating the next one after a waiting period
 * whenever no event is active.
 * <br><br>
 * 
 * @see GameEvent
 */
public class GameEventHandler 
{
	private final double WAITING_PERIOD= 1.0;
	private GameEvent[] gameEventArray;
	private float newGameEventTimer;
	private int gameEventCounter;
	private GameEvent currentGameEvent;
	
	public GameEventHandler()
	{
		
	}
	
	public void setEvents(GameEvent... gameEvent)
	{
		gameEventArray= gameEvent;
		newGameEventTimer= 0;
		gameEventCounter= 0;		
	}
	
	public void update(float delta)
	{
		// The timer advances only while no event is active, so the wait counts idle time only.
		if (currentGameEvent == null || !currentGameEvent.isActive())
		{	newGameEventTimer+= delta;
		}
		if (newGameEventTimer >= WAITING_PERIOD)
		{	if (currentGameEvent == null || !currentGameEvent.isActive())
			{	//Prepare the next active event.
				// setEvents must have been called with at least one event first.
				currentGameEvent= gameEventArray[gameEventCounter];
				gameEventCounter++;
				// Wraps so the events repeat in order indefinitely.
				if (gameEventCounter == gameEventArray.length)			
				{	gameEventCounter= 0;	
				}
				newGameEventTimer = 0;
				
				//Turn on the next game event.
				currentGameEvent.makeActive();
			}
		}		
	}
	
	public void setCurrentGameEvent(GameEvent gameEvent)
	{
		Gdx.app.log("GameEventHandler", "Set current game event called externally.");
		
		// Does not move gameEventCounter, so the cycle later resumes where it left off.
		currentGameEvent= gameEvent;
		//Turn on the given game event.
		currentGameEvent.makeActive();
	}
	
	public void skipGameEventTimer()
	{
		// 1 equals WAITING_PERIOD, so the next idle update starts an event at once.
		newGameEventTimer= 1;
		
		Gdx.app.log("GameEventHandler", "Game event timer skipped.");
	}
	
	public GameEvent getCurrentEvent()
	{	return currentGameEvent;	
	}
}
