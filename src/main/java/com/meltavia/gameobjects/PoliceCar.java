package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

/**
 * Chases a target vehicle and pulls it over after passing its right edge. Both are held for
 * PULLED_OVER_TIME seconds, then released, which ends the pursuit.
 */
public class PoliceCar extends Vehicle {

    private static final float PULLED_OVER_TIME = 2f;
    private boolean pursuit;
    Vehicle targetVehicle;
    float pulledOverTimer;

    public PoliceCar(float x, float y, int width, int height, int frontWheelX, int backWheelX, TextureAtlas.AtlasRegion sprite, ArrayList<ScrollSlice> scrollSliceArrayList) {
        super(x, y, width, height, frontWheelX, backWheelX, sprite, scrollSliceArrayList, null, null);
        this.maxVelocity = 800;
        this.minVelocity = 0;
        this.maxAccel = 400;
        this.maxDecel = 800;
        this.pursuit = false;
    }

    public void update(float delta, int accelDirection) {
        super.update(delta);
        // Equals velX + accelDirection. For example, velX 300 and accelDirection -1 move 299 *
        // delta.
        x += (velX - accelDirection * -1) * delta;
        // update our visibility flag
        isVisible = this.checkVisibility();

        if (pursuit) {
            // targetVehicle comes from enablePursuit. If it is null while pursuit is on, this
            // throws.
            if (!targetVehicle.isPulledOver()) {
                // For example, a target at 200 gives 2 * 200 + 300 = 700.
                this.velX = targetVehicle.getVelX() * 2 + 300; // move just so much faster than targetVehicle's current velocity
                if (x > (targetVehicle.getX() + targetVehicle.getWidth())) {
                    //brake
                    this.applyBrakes();

                    // pull over targetVehicle
                    targetVehicle.applyBrakes();
                    targetVehicle.setPulledOver(true);

                    // restart pulledOverTimer
                    pulledOverTimer = 0;

                }
            } else {
                this.pulledOverTimer += delta;
                // Once two seconds have elapsed, both cars drive on. A new chase needs another
                // enablePursuit call.
                if (pulledOverTimer >= PULLED_OVER_TIME) {
                    // release our speed
                    this.releaseBrakes();

                    // release targetVehicle
                    targetVehicle.releaseBrakes();
                    targetVehicle.setPulledOver(false);

                    // drop out of pursuit mode
                    pursuit = false;
                }
            }
        }
    }

    public void enablePursuit(Vehicle target) {
        // this will enter the pursuit mode and get this vehicle chasing the target vehicle
        pursuit = true;
        targetVehicle = target;
    }

    public boolean isInPursuit() {
        return pursuit;
    }

}
