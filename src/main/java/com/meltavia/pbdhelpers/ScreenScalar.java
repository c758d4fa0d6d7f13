/*
 * Works out a view size and matte offsets so a fixed 16:9 game area fits any screen. calcMattes
 * sets the shared static fields from the screen size, choosing letterbox, pillarbox or none by
 * comparing aspect ratios. setCamera and drawMattes then read those fields, so calcMattes must run
 * first. Until it does, transferType is null, and switching on a null enum throws a
 * NullPointerException.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meltavia.gameobjects.TRANSFER_TYPE;
import com.meltavia.screens.GameScreen;

public class ScreenScalar {
    private static final float screenRatio = 16f / 9f;
    public static float viewHeight;
    public static float viewWidth;
    public static float matteOffsetX, matteOffsetY;
    public static TRANSFER_TYPE transferType;

    public static void calcMattes(float screenWidth, float screenHeight) {
        float currentScreenRatio = screenWidth/screenHeight;

        // A screen taller than 16:9 is letterboxed, a wider one pillarboxed.
        if (currentScreenRatio < screenRatio) {
            //Letterbox: keep the width, derive the height from the screen ratio

            viewWidth = GameScreen.GAME_WIDTH;
            // The height grows with the screen's height-to-width ratio: 800 wide on a 4:3 screen
            // gives 800 * 3 / 4 = 600.
            viewHeight = viewWidth*screenHeight/screenWidth;

            transferType = TRANSFER_TYPE.LETTERBOX;

            matteOffsetX = 0;
            // A 4:3 screen gives viewHeight 600 and an offset of (225 - 300) * 2 = -150.
            matteOffsetY = (225 - viewHeight/2)*2;

        }
        else if (currentScreenRatio > screenRatio) {
            //Pillarbox: keep the height, derive the width from the screen ratio

            viewHeight = GameScreen.GAME_HEIGHT;
            // The width grows with the width-to-height ratio, the mirror of the letterbox case.
            viewWidth = viewHeight*screenWidth/screenHeight;

            transferType = TRANSFER_TYPE.PILLARBOX;

            // The view is centred on x 400, as setCamera places it: 1000 wide gives -100.
            matteOffsetX = 400 - viewWidth/2;
            matteOffsetY = 0;

        }
        else {
            viewWidth = GameScreen.GAME_WIDTH;
            viewHeight = GameScreen.GAME_HEIGHT;

            transferType = TRANSFER_TYPE.NONE;

            matteOffsetX = 0;
            matteOffsetY = 0;

        }
    }

    public static void drawMattes(ShapeRenderer shapeRenderer, Color matteColor) {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(matteColor);

        switch (transferType) {
        case LETTERBOX:
            // One band, from matteOffsetY up to y 0, covers the area the camera shifts into view;
            // with -150 it spans -150 to 0.
            shapeRenderer.rect(0, matteOffsetY, viewWidth, 0-matteOffsetY);
            break;
        case PILLARBOX:
            // The left band runs from matteOffsetX to x 0; the second band starts at GAME_WIDTH.
            shapeRenderer.rect(matteOffsetX, 0, 0-matteOffsetX, viewHeight);
            shapeRenderer.rect(GameScreen.GAME_WIDTH, 0, (0 - matteOffsetX) + GameScreen.GAME_WIDTH, viewHeight);
            break;
        default:
            break;
        }

        shapeRenderer.end();
    }

    public static void setCamera(OrthographicCamera camera) {
        // The y-down projection centres the camera on half the view, so a 600-high view starts
        // centred at y 300.
        camera.setToOrtho(true, viewWidth, viewHeight);
        switch (transferType) {
        case LETTERBOX:
            // With -150 the centre moves to 150, showing y -150 to 450, so the matte band sits
            // above the game area.
            camera.translate(0, matteOffsetY);
            break;
        case PILLARBOX:
            camera.translate(400 - viewWidth/2,0);
            break;
        default:
            break;
        }
    }
}
