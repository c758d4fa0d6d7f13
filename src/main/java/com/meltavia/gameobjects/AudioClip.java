/*
 * Poolable record of a playing sound: the loaded Sound, its long instance id and an expiration
 * time. init sets all three fields at once.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Pool;

public class AudioClip implements Pool.Poolable {
	private Sound audioClip;	// loaded asset	
	private long soundInstance;
	private float expirationTime;
	
	public AudioClip () {}
	
	public void init(Sound sound, long instance, float time) {
		audioClip = sound;
		soundInstance = instance;
		expirationTime = time;
	}
	
	public Sound getAudioClip() {
		return audioClip;
	}
	
	public long getSoundInstance() {
		return soundInstance;
	}
	
	public float getExpirationTime() {
		return expirationTime;
	}

	/**
	 * Clears nothing, so a freed clip keeps its fields until init overwrites them.
	 */
	@Override
	public void reset() {
		
	}

}
