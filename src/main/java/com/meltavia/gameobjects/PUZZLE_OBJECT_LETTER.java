package com.meltavia.gameobjects;

public enum PUZZLE_OBJECT_LETTER {
    /**
     * The names are the atlas region, sound file and option label of each letter. Three of them
     * are joined and lower-cased for the bad-word check.
     */
    A, B, C, D, E, F, G, H, I, J, K, L, M,
    N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

    private boolean optionEnabled = true;
    private boolean optionLocked;

    PUZZLE_OBJECT_LETTER() {
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }
}
