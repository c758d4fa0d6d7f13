/*
 * Draws a header and two rows of text, each centered, inside a framed dialog built by GameDialog,
 * and stores an int that callers set and read back. defineInside must run before update or
 * renderInside, because it fetches the fonts and creates the layouts that updateText fills. The
 * setters only store strings, so new text appears only after the next update rebuilds the layouts.
 * renderInside places the three lines at increasing y, starting a fixed margin from the dialog's
 * top Y.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class OopsDialog extends GameDialog {

    int topMarginY;
    int lineSpacing;
    BitmapFont archivoBlackMedium, archivoBlackSmall;
    GlyphLayout line1, line2, line3;
    String headerString, row1String, row2String;

    int topY;

    private int returnToCategoryOnError;

    public OopsDialog(TextureAtlas.AtlasRegion tL,
                             TextureAtlas.AtlasRegion top,
                             TextureAtlas.AtlasRegion tR,
                             TextureAtlas.AtlasRegion left,
                             TextureAtlas.AtlasRegion center,
                             TextureAtlas.AtlasRegion right,
                             TextureAtlas.AtlasRegion bL,
                             TextureAtlas.AtlasRegion bottom,
                             TextureAtlas.AtlasRegion bR,
                             float resFactor) {

        super(tL, top, tR, left, center, right, bL, bottom, bR, resFactor);

        // topMarginY is the gap from the dialog's top Y to the header line, and lineSpacing is the
        // base gap between lines.
        topMarginY = 28;
        lineSpacing = 15;

    }

    public void update(float delta) {
        updateText();
    }

    public void defineInside() {

        archivoBlackMedium = PreschoolBusDriver.getAssetLoader().archivoBlackMedium;
        archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;

        line1 = new GlyphLayout();
        line2 = new GlyphLayout();
        line3 = new GlyphLayout();

        // Empty strings let updateText build valid layouts before any setter has run.
        headerString = "";
        row1String = "";
        row2String = "";

        updateText();
    }

    private void updateText() {

        // The layouts are remeasured on every call, so the widths used for centering always match
        // the current strings.
        line1.setText(archivoBlackMedium, headerString);
        line2.setText(archivoBlackSmall, row1String);
        line3.setText(archivoBlackSmall, row2String);

    }

    void renderInside(SpriteBatch batch, ShapeRenderer shapes) {

        topY = super.getTopY();

        int firstLineY = topY + topMarginY;
        // Subtracting half the layout width from 400 centers each line on x = 400.
        archivoBlackMedium.draw(batch, line1, 400 - line1.width / 2, firstLineY);
        // Example: with topY 100, the header sits at 128; with a header height of 20, the first
        // row is at 128 + 20 + 22.5 = 170.5, truncated to 170.
        int secondLineY = (int) (firstLineY + (line1.height + (lineSpacing * 1.5)));
        archivoBlackSmall.draw(batch, line2, 400 - line2.width / 2, secondLineY);
        // The second row's height plus lineSpacing sets the third row, for example 170 + 12 + 15 =
        // 197.
        int thirdLineY = (int) (secondLineY + (line2.height + lineSpacing));
        archivoBlackSmall.draw(batch, line3, 400 - line3.width / 2, thirdLineY);
    }

    public void setHeaderString(String headerString) {
        this.headerString = headerString;
    }

    public void setRow1String(String row1String) {
        this.row1String = row1String;
    }

    public void setRow2String(String row2String) {
        this.row2String = row2String;
    }

    public void setReturnToCategoryOnError(int returnToCategoryOnError) {
        this.returnToCategoryOnError = returnToCategoryOnError;
    }

    public int getReturnToCategoryOnError() {
        return returnToCategoryOnError;
    }

}
