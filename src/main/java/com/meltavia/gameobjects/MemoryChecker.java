/*
 * Adds each frame's delta to a timer and, once at least a second has passed, logs the Java and
 * native heap sizes and restarts the count.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;

public class MemoryChecker {

    private static float timer;
    private static final float INTERVAL = 1.0f;

    public static void update(float delta) {
        timer += delta;

        if (timer >= INTERVAL) {
            timer = 0;

            Gdx.app.log("MemoryChecker", "JavaHeap: " + Gdx.app.getJavaHeap() + " NativeHeap: " + Gdx.app.getNativeHeap());
        }

    }
}
