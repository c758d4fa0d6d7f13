/*
 * Lists the puzzle colors, each tied to a libGDX Color, with an enabled flag that starts true.
 * Each enum constant is a single shared instance, so setOptionEnabled changes the flag for every
 * user of that constant.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.Color;

public enum PUZZLE_OBJECT_COLOR {

    black(Color.BLACK),
    blue(Color.BLUE),
    brown(Color.BROWN),
    gray(Color.GRAY),
    green(Color.GREEN),
    orange(Color.ORANGE),
    pink(Color.PINK),
    purple(Color.PURPLE),
    red(Color.RED),
    white(Color.WHITE),
    yellow(Color.YELLOW);

    private boolean optionEnabled = true;
    private boolean optionLocked;
    private final Color color;

    PUZZLE_OBJECT_COLOR(Color color) {
        this.color = color;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public Color getColor() { return color; }

}
