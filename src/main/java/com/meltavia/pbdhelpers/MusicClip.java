/*
 * Holder pairing a libGDX Music with a float duration; it only stores and returns them.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.audio.Music;

public class MusicClip {

	
	private Music music;
	private float duration;
	
	public MusicClip(Music music, float duration) {
		this.music = music;
		this.duration = duration;
	}
	public Music getMusic() {
		return music;
	}
	public float getDuration() {
		return duration;
	}

	
}
