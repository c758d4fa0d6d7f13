/*
 * Builds the scrolling ground and background layers for a run of scenes. Each loadNextScene call
 * has the asset loader load the current scene's ground textures, maps and back textures. It then
 * turns that scene's index sequences into chains of slices, each linked to the slice before it,
 * and hands each chain to its own ScrollHandler. Every per-scene array is read with the same row
 * index, currentScene, which advances at the end of the call so the next call builds the next
 * scene.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.meltavia.gameobjects.ScrollSlice;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;

public class SceneryHandler {
    /**
     * Each channel is a 0-255 value divided by 255, so 208 becomes about 0.816.
     */
    public static final Color lightBlue = new Color(208f / 255f, 244f / 255f, 247f / 255f, 1.0f);

    //GROUND VARIABLES
    private ArrayList<ScrollSlice> groundLoaf;
    /**
     * Both scrollers stay null until the first loadNextScene call, so the getters return null
     * before then.
     */
    private ScrollHandler groundScroller;

    public final int NUM_OF_SCENES = 4;
    /**
     * Row index into every per-scene array below; after scene 0 it cycles 1, 2, 3, 1, 2, 3.
     */
    private int currentScene = 0;
    public final Color[] SKY_COLORS = new Color[]{lightBlue, lightBlue, lightBlue, lightBlue};
    /**
     * Each row lists one scene's ground textures, and groundSequence values are positions in that
     * row once loaded; scene 3 has four names and its sequence uses only 0 to 3.
     */
    public final String[][] GROUND_TEXTURE_NAMES = new String[][]{
        {"groundTextureSeries3-AA1", "groundTextureSeries3-AB1", "groundTextureSeries3-BB1",
            "groundTextureSeries3-BC1", "groundTextureSeries3-CC1", "groundTextureSeries3-CB1", "groundTextureSeries3-BA1"},
        {"groundTextureSeries3-AA1", "groundTextureSeries3-AB1", "groundTextureSeries3-BB1",
            "groundTextureSeries3-BC1", "groundTextureSeries3-CC1", "groundTextureSeries3-CB1", "groundTextureSeries3-BA1"},
        {"groundTextureSeries5-AA1", "groundTextureSeries5-AB1", "groundTextureSeries5-BB1",
            "groundTextureSeries5-BC1", "groundTextureSeries5-CC1", "groundTextureSeries5-CB1", "groundTextureSeries5-BA1"},
        {"groundTextureSeries6-AA1", "groundTextureSeries6-AB1", "groundTextureSeries6-BB1",
            "groundTextureSeries6-BA1"}};
    /**
     * Row lengths match the texture rows (7, 7, 7, 4), so one sequence index picks both a texture
     * and its map.
     */
    public final String[][] GROUND_MAP_NAMES = new String[][]{
        {"groundTextureSeries3-AA1.map", "groundTextureSeries3-AB1.map", "groundTextureSeries3-BB1.map",
            "groundTextureSeries3-BC1.map", "groundTextureSeries3-CC1.map", "groundTextureSeries3-CB1.map",
            "groundTextureSeries3-BA1.map"},
        {"groundTextureSeries3-AA1.map", "groundTextureSeries3-AB1.map", "groundTextureSeries3-BB1.map",
            "groundTextureSeries3-BC1.map", "groundTextureSeries3-CC1.map", "groundTextureSeries3-CB1.map",
            "groundTextureSeries3-BA1.map"},
        {"groundTextureSeries3-AA1.map", "groundTextureSeries3-AB1.map", "groundTextureSeries3-BB1.map",
            "groundTextureSeries3-BC1.map", "groundTextureSeries3-CC1.map", "groundTextureSeries3-CB1.map",
            "groundTextureSeries3-BA1.map"},
        {"groundTextureSeries3-AA1.map", "groundTextureSeries3-AB1.map", "groundTextureSeries3-BB1.map",
            "groundTextureSeries3-BA1.map"}
    };
    /**
     * Each row gives a scene's slice order, and its length sets how many ground slices the loaf
     * holds.
     */
    public final int[][] groundSequence = new int[][]{
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 1, 2, 2, 2, 2, 3, 4, 4, 5, 2, 2, 6, 0, 0, 1, 3, 4, 5, 6, 0, 1, 6, 1, 6, 1, 6},
        {0, 0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 6, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 3, 4, 4, 4, 4, 5, 2, 2, 2, 2, 2, 6},
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 1, 2, 3}
    };

    //BACK VARIABLES
    private ArrayList<ScrollSlice> backLoaf;
    private ScrollHandler backScroller;
    public final String[][] BACK_TEXTURE_NAMES = new String[][]{
        {"backScroll1", "backScroll2"},
        {"backScroll1", "backScroll2"},
        {"beachBackScroll1", "beachBackScroll2"},
        {"urbanBackScroll1", "urbanBackScroll2", "urbanBackScroll3", "urbanBackScroll4", "urbanBackScroll5", "urbanBackScroll6", "urbanBackScroll7"},
        {"oliviaScroll1"},
        {"backScroll1", "backScroll2"},
        {"candyBackScroll1"}
    };
    /**
     * Values index the loaded back textures of the same scene; row 3 reaches 6, the last of its
     * seven names.
     */
    public final int[][] backSequence = new int[][]{
        {0, 1, 0, 1},
        {0, 1, 0, 1},
        {0, 1, 0, 1},
        {0, 1, 1, 1, 2, 1, 1, 3, 1, 4, 1, 5, 1, 1, 1, 6, 1, 1, 5, 1, 4, 1, 1, 3, 1, 1, 2, 1, 2, 0, 1, 1, 3, 0, 1, 1, 1, 2, 1, 1, 4, 1, 5, 1, 1, 4, 6, 1, 1, 1}
    };
    /**
     * Added to each back slice's y, so in scene 3 y is GAME_HEIGHT - height - 141.
     */
    public final int[] backScrollerYOffset = new int[]{
        -125,
        -125,
        -125,
        -141
    };

    public SceneryHandler() {}

    public void loadNextScene() {
        //load new ground textures and maps
        PreschoolBusDriver.getAssetLoader().loadGroundTexturesAndMaps(GROUND_TEXTURE_NAMES[currentScene], GROUND_MAP_NAMES[currentScene]);

        //load new back textures
        PreschoolBusDriver.getAssetLoader().loadBackTextures(BACK_TEXTURE_NAMES[currentScene]);

        //add new slices in proper order
        TextureAtlas.AtlasRegion tempAr;
        // Carries the slice just added, so each new slice is built knowing its predecessor and the
        // first one gets null.
        ScrollSlice prevSlice = null;

        //GROUND
        if (groundScroller == null) {
            // The lists and scrollers are made once and reused; later scenes clear the same list
            // the scroller already holds before refilling it.
            groundLoaf = new ArrayList<ScrollSlice>();
            groundScroller = new ScrollHandler();
        }
        else groundLoaf.clear();

        for (int i = 0; i < groundSequence[currentScene].length; i++) {
            // The sequence value picks an entry from the loader's groundTextures, filled by the
            // load call above.
            tempAr = PreschoolBusDriver.getAssetLoader().groundTextures.get(groundSequence[currentScene][i]);
            // The y of GAME_HEIGHT minus the region's original height puts the slice's bottom edge
            // on the bottom of the game area, so a 100-high region gets GAME_HEIGHT - 100.
            groundLoaf.add(new ScrollSlice(tempAr, PreschoolBusDriver.getAssetLoader().groundMaps.get(groundSequence[currentScene][i]), prevSlice, GameScreen.GAME_HEIGHT - tempAr.originalHeight));
            prevSlice = groundLoaf.get(groundLoaf.size() - 1);
        }
        // setLoaf must come after the list is filled, since it takes the first and last slices as
        // leading and lagging.
        groundScroller.setLoaf(groundLoaf);

        //BACK
        prevSlice = null;
        if (backScroller == null) {
            backLoaf = new ArrayList<ScrollSlice>();
            backScroller = new ScrollHandler();
        }
        else backLoaf.clear();

        for (int i = 0; i < backSequence[currentScene].length; i++) {
            tempAr = PreschoolBusDriver.getAssetLoader().backTextures.get(backSequence[currentScene][i]);
            // Back slices get no map, unlike ground slices.
            backLoaf.add(new ScrollSlice(tempAr, null, prevSlice, GameScreen.GAME_HEIGHT - tempAr.originalHeight + backScrollerYOffset[currentScene]));
            prevSlice = backLoaf.get(backLoaf.size() - 1);
        }
        backScroller.setLoaf(backLoaf);

        //increment the scene
        currentScene++;
        // Scene 0 is built only once; later wraps go to 1, not 0.
        if (currentScene == NUM_OF_SCENES) currentScene = 1;
    }

    public ScrollHandler getGroundScroller() {
        return groundScroller;
    }

    public ScrollHandler getBackScroller() {
        return backScroller;
    }

    public Color getSkyColor() {
        // Reads currentScene after loadNextScene has advanced it, so it indexes the scene that
        // will be loaded next; all four entries are the same colour.
        return SKY_COLORS[currentScene];
    }
}
