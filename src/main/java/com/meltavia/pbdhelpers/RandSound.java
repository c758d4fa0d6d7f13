package com.meltavia.pbdhelpers;

public class RandSound {

	// picks one of the given clips at random
	public static SoundClip getRandSound(SoundClip... sound) {
		// Zero clips throws, since nextInt rejects a bound of 0.
		return sound[RandomNumberGenerator.getRandInt(sound.length)];
	}
	
}
