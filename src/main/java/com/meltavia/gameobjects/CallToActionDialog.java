/*
 * Draws a fixed, half-size dialog image at a position computed once in the constructor. It is
 * shown only after setVisible(true), and update does nothing.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class CallToActionDialog {

    private TextureAtlas.AtlasRegion callToActionDialog;

    private int xDialog;
    private int yDialog;

    private boolean isVisible;
    private Affine2 callToActionMatrix;

    public CallToActionDialog() {

        callToActionDialog = PreschoolBusDriver.getAssetLoader().callToActionDialog;

        isVisible = false;
        callToActionMatrix = new Affine2();
        // The image is drawn at half its region size, so half of that half-width is subtracted to
        // centre it on x = 400; e.g. a 600-pixel region gives 400 - 150 = 250. The y value is
        // centred on 225 the same way, then offset by -35.
        xDialog = 400 - (callToActionDialog.getRegionWidth()/ 2)/ 2;
        yDialog = 225 - (callToActionDialog.getRegionHeight() / 2)/2 - 35;
        callToActionMatrix.setToTranslation(xDialog, yDialog);

    }

    public void update (float delta) {}

    public void render(SpriteBatch batcher) {

        if (isVisible) {
            batcher.draw(callToActionDialog, callToActionDialog.getRegionWidth() / 2, callToActionDialog.getRegionHeight() / 2, callToActionMatrix);
        }

    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public int getxDialog() {
        return xDialog;
    }

    public int getyDialog() {
        return yDialog;
    }

}
