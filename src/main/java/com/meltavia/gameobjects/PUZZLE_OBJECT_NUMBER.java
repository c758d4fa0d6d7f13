package com.meltavia.gameobjects;

public enum PUZZLE_OBJECT_NUMBER {
    /**
     * The names are atlas regions and catalog keys; numVal indexes AssetLoader.numberSoundArray,
     * so it stays within NUMBER's values.
     */
    one(1), two(2), three(3), four(4), five(5),
    six(6), seven(7), eight(8), nine(9), ten(10);

    private int numVal;
    private boolean optionEnabled = true;
    private boolean optionLocked;

    PUZZLE_OBJECT_NUMBER(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }
}
