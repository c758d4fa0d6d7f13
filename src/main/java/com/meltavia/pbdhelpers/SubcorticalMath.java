/*
 * Blends a to b along a curve: alpha 0 gives a, alpha 1 gives b, and beta sets the bend.
 */
package com.meltavia.pbdhelpers;

public class SubcorticalMath {
    public static float lerpAccel(float a, float b, float alpha, float beta) {
        return a + ((b - a - (0.5f * beta)) * alpha + (0.5f * beta * (float)Math.pow(alpha, 2d)));
    }

}
