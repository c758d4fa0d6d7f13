/*
 * Pairs a sound with how long it holds its queue slot; the two-argument constructor leaves tempo
 * at 0, and a null sound stands for silence.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.audio.Sound;

public class SoundClip {
    private Sound sound;
    private float duration;
    private int tempo;

    public SoundClip(Sound sound, float duration) {
        this.sound = sound;
        this.duration = duration;
    }

    public SoundClip(Sound sound, float duration, int tempo) {
        this.sound = sound;
        this.duration = duration;
        this.tempo = tempo;
    }

    public Sound getSound() {
        return sound;
    }

    public float getDuration() {
        return duration;
    }

    public int getTempo() {
        return tempo;
    }
}
