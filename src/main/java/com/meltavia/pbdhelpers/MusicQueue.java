/*
 * Plays a looping sequence of clip pairs: each foreground clip plays once while its background
 * clip loops underneath. add must run before play or update, since the queues are created on the
 * first add. update advances the timer. When the current foreground clip's duration has passed,
 * the pointer moves to the next pair, wrapping at the end. The next pair then starts at once, or,
 * if the foreground is held, it waits until the hold is released and the timer falls on a beat of
 * the finished background clip's tempo.
 */
package com.meltavia.pbdhelpers;

import com.meltavia.gameworld.GameWorld;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.util.ArrayList;

// This class implements a foreground – background music queue. 
// The background clip loops while the foreground is held, and the next
// foreground clip starts on a beat of the background clip's tempo.

public class MusicQueue {
	

	
	/**
	 * 6 × 60 = 360 seconds without a touch-down, measured by the world's touch-down timer.
	 */
	public static final float SILENCE_MUSIC_AFTER_THIS_MANY_SECONDS_OF_INACTIVITY = 6*60.0f;
	
	private AudioManager audioManager;
	
	private ArrayList<SoundClip> foregroundQueue;
	private ArrayList<SoundClip> backgroundQueue;
	
	/**
	 * queuePointer selects the next pair to play. backgroundPointer keeps the index of the pair
	 * that just ended, so the beat check uses its tempo.
	 */
	private int queuePointer = 0, backgroundPointer;
	private float timer = 0;
	private boolean isForegroundPlaying = false, isForegroundHolding=true;
	
	
	private SoundClip currentForegroundClip, currentBackgroundClip ;
	private long currentForegroundClipId, currentBackgroundClipId;
	public GameWorld gameWorld;
	
	public MusicQueue(AudioManager audioManager, GameWorld gameWorld) {
		this.audioManager = audioManager;
		this.gameWorld = gameWorld;
	}
	
	public void add(SoundClip foregroundSoundClip, SoundClip backgroundSoundClip) {
		
		if (foregroundQueue==null) {
			foregroundQueue = new ArrayList<SoundClip>();
			backgroundQueue = new ArrayList<SoundClip>();
		}

		foregroundQueue.add(foregroundSoundClip);
		backgroundQueue.add(backgroundSoundClip);
		
	}
	
	
	/**
	 * Stops the previous pair, resets the timer and starts the pair at queuePointer: foreground
	 * once at full volume, background looped at 0.75.
	 */
	public void play() {
		
		PreschoolBusDriver.getAssetLoader();
		
		
		if (currentForegroundClip != null) {
			currentForegroundClip.getSound().stop();
			currentBackgroundClip.getSound().stop();
		}
		
		timer = 0;
		currentForegroundClip = foregroundQueue.get(queuePointer);
		currentForegroundClipId = audioManager.play(currentForegroundClip);
		currentForegroundClip.getSound().setVolume(currentForegroundClipId, 1.0f);

		
		currentBackgroundClip = backgroundQueue.get(queuePointer);
		currentBackgroundClipId = audioManager.loop(currentBackgroundClip);
		currentBackgroundClip.getSound().setVolume(currentBackgroundClipId, 0.75f);
		
		isForegroundPlaying = true;
		// Starting a pair also clears any hold.
		isForegroundHolding = false;
		
	}
	
	public void holdForeground() {
		isForegroundHolding = true;
	}

	public void releaseForegroundHold() {
		isForegroundHolding = false;
	}
	
	public boolean isForegroundPlaying() {
		return isForegroundPlaying;
	}
	
	public boolean isForegroundHolding(){
		return isForegroundHolding;
	}
	
	
	public void update(float deltaTime) {

		timer += deltaTime; 

        // Queue logic only runs before the inactivity limit is reached.
        if (gameWorld.getTouchDownTimer() < SILENCE_MUSIC_AFTER_THIS_MANY_SECONDS_OF_INACTIVITY) {

            if (isForegroundPlaying ) {
                // The clip's duration is compared with the timer, which play reset to 0 when the
                // clip started.
                if (timer>=foregroundQueue.get(queuePointer).getDuration()) {

                    backgroundPointer = queuePointer;

                    queuePointer++;
                    if(queuePointer==foregroundQueue.size()){queuePointer=0;}

                    if( !isForegroundHolding ) {
                        play();
                    }
                    else {
                        isForegroundPlaying = false;
                    }
                }

            } else if (!isForegroundHolding && timer%(60.0f/backgroundQueue.get(backgroundPointer).getTempo())<=0.035) {
                play();
            }

        }

        // After 360 s without a touch, both current clips are stopped unless the game is paused;
        // play must already have run once.
        if (gameWorld.getTouchDownTimer() >= SILENCE_MUSIC_AFTER_THIS_MANY_SECONDS_OF_INACTIVITY && !gameWorld.isGamePaused()) {
            currentForegroundClip.getSound().stop();
            currentBackgroundClip.getSound().stop();

        }
		
	}
	

}
