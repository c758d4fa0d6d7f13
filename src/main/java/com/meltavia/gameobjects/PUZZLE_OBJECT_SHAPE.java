/*
 * Lists the twelve puzzle shapes, each with an enabled flag that starts true and is shared
 * program-wide through its single constant.
 */
package com.meltavia.gameobjects;

public enum PUZZLE_OBJECT_SHAPE {
    circle, cross, diamond, heart, hexagon,
    moon, oval, pentagon, rectangle, square,
    star, triangle;

    private boolean optionEnabled = true;
    private boolean optionLocked;

    PUZZLE_OBJECT_SHAPE() {
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }
}
