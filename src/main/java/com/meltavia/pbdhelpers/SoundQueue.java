/*
 * Plays clips one after another by adding up frame deltas until each clip's duration has passed.
 * Silence clips hold a slot without playing anything. Clips stay in the list after playing, and
 * queuePointer only moves forward.
 */
package com.meltavia.pbdhelpers;

import java.util.ArrayList;

public class SoundQueue {
    private AudioManager audioManager;
    private ArrayList<SoundClip> queue;
    private int queuePointer = 0;

    private float timer = 0;
    private boolean isPlaying = false;

    public SoundQueue(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void add(SoundClip soundClip) {
        if (queue == null) initializeQueue();
        queue.add(soundClip);
    }

    public void addSilence(float duration) {
        if (queue == null) initializeQueue();
        queue.add(new SoundClip(null, duration));
    }

    private void initializeQueue() {
        queue = new ArrayList<SoundClip>();
    }

    public void cancel() {
        if (queue == null) initializeQueue();
        // Only a clip that is playing and has a sound gets stopped.
        if (isPlaying) if (queue.get(queuePointer).getSound() != null) queue.get(queuePointer).getSound().stop();
        // Jumping to the end drops what is left, while clips added later still play in turn.
        queuePointer = queue.size();
        timer = 0;
        isPlaying = false;
    }



    public void update(float delta) {
        if (isPlaying) {
            timer += delta;
            // The extra time in the frame that crosses the duration is dropped when timer returns
            // to 0.
            if (timer >= queue.get(queuePointer).getDuration()) {
                timer = 0;
                isPlaying = false;
                queuePointer++;
            }
        }

        // Starts the next clip in the same frame the last one ended; it also starts the first clip
        // once the queue exists.
        if (!isPlaying && queue != null && queuePointer < queue.size()) {
            SoundClip tempClip = queue.get(queuePointer);
            if (tempClip.getSound() != null) audioManager.play(tempClip);
            isPlaying = true;
        }
    }

}
