/*
 * Enumerates the numbers one to twenty, pairing each with its integer value and the duration of
 * its sound clip, both read through getters.
 */
package com.meltavia.gameobjects;

// each number carries the total duration of its sound clip
public enum NUMBER {
    /**
     * Leading zeros make 01 to 07 octal literals, which equal their decimal values; 08 and 09
     * would not compile, so later values drop the zero.
     */
    one(01, 0.964f),
    two(02, 0.882f),
    three(03, 0.987f),
    four(04, 0.720f),
    five(05, 0.848f),
    six(06, 0.975f),
    seven(07, 0.987f),
    eight(8, 0.824f),
    nine(9, 0.940f),
    ten(10, 0.737f),
    eleven(11, 0.935f),
    twelve(12, 0.795f),
    thirteen(13, 0.795f),
    fourteen(14, 0.807f),
    fifteen(15, 0.906f),
    sixteen(16, 1.022f),
    seventeen(17, 1.033f),
    eighteen(18, 0.975f),
    nineteen(19, 1.126f),
    twenty(20, 0.946f);

    private int numVal;
    private float soundDuration;

    NUMBER(int numVal, float soundDuration) {
        this.numVal = numVal;
        this.soundDuration = soundDuration;
    }

    public int getNumVal() { return numVal; }
    public float getSoundDuration() { return soundDuration; }
}
