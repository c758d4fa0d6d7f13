/*
 * Shows the 50%-off sale notice as a GameDialog with four centred text lines, the last giving the
 * time left on the sale. defineInside reads the remaining time from the world's game keeper and
 * bakes it into the text, so the shown countdown changes only when defineInside runs again.
 * renderInside stacks the lines under the dialog's top edge, and render only delegates to
 * GameDialog.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.util.concurrent.TimeUnit;

public class FiftyPercentUnlockAllSale extends GameDialog {

    BitmapFont archivoBlackMedium;
    BitmapFont archivoBlackSmall;

    String challengeHeader;
    String challengeText1;
    String challengeText2;
    String challengeText3;

    GlyphLayout line1;
    GlyphLayout line2;
    GlyphLayout line3;
    GlyphLayout line4;

    int topMarginY;
    int lineSpacing;

    int topY;

    /**
     * Held only to read the sale timer when the text is built.
     */
    private final GameWorld gameWorld;

    public FiftyPercentUnlockAllSale(
                                        TextureAtlas.AtlasRegion topLeft,
                                        TextureAtlas.AtlasRegion top,
                                        TextureAtlas.AtlasRegion topRight,
                                        TextureAtlas.AtlasRegion left,
                                        TextureAtlas.AtlasRegion center,
                                        TextureAtlas.AtlasRegion right,
                                        TextureAtlas.AtlasRegion bottomLeft,
                                        TextureAtlas.AtlasRegion bottom,
                                        TextureAtlas.AtlasRegion bottomRight,
                                        float resolutionFactor,
                                        GameWorld gameWorld
    )
    {
        super(topLeft, top, topRight, left, center, right, bottomLeft, bottom, bottomRight, resolutionFactor);
        this.gameWorld = gameWorld;
        topMarginY = 28;
        lineSpacing = 15;
    }

    public void defineInside () {
        archivoBlackMedium = PreschoolBusDriver.getAssetLoader().archivoBlackMedium;
        archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;

        challengeHeader = "50% Off Sale!";
        challengeText1  = "Get the full learning experience for half price.";
        challengeText2  = "Open the options menu to unlock it all.";

        // Remaining sale time in milliseconds, in the form getMinutes expects.
        long fiftyPercentSaleTimeLeft = gameWorld.getGameKeeper().getFiftyPercentSaleTimer();

        challengeText3 = "Sale expires in " + getMinutes(fiftyPercentSaleTimeLeft) + "!";

        line1 = new GlyphLayout();
        line2 = new GlyphLayout();
        line3 = new GlyphLayout();
        line4 = new GlyphLayout();

        line1.setText(archivoBlackMedium,challengeHeader);
        line2.setText(archivoBlackSmall, challengeText1);
        line3.setText(archivoBlackSmall, challengeText2);
        line4.setText(archivoBlackSmall, challengeText3);

    }

    /**
     * Rounds down to whole minutes. 150000 ms becomes 2 and yields "2 minutes", 60000 to 119999 ms
     * yields "1 minute", and anything under 60000, including zero or negative values, yields "less
     * than one minute".
     */
    private String getMinutes(long timeInMillis) {

        long minutesLeft = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
        long secondsLeft = TimeUnit.MINUTES.toSeconds(minutesLeft);

        String minutesString;
        String returnString;

        if (minutesLeft >= 1) {
            String minutesMessage = minutesLeft == 1 ? "minute" : "minutes";
            minutesString = minutesMessage;
            returnString = String.format("%d " + minutesString, minutesLeft);
        } else {
            returnString = "less than one minute";
        }

        return returnString;

    }

    /**
     * Uses the same stacking as the challenge dialog plus a fourth line. The header sits at topY +
     * 28 and the next line header height plus 22.5 further along y. Each later line sits the
     * previous line's height plus 15 further, all centred on x = 400 and truncated to int. The
     * locals only alias the fields.
     */
    @Override
    void renderInside(SpriteBatch batcher, ShapeRenderer shapeRenderer) {

        topY = (int) super.getTopY();

        int line1Y = topY + topMarginY;
        BitmapFont bitMapFontMedium = archivoBlackMedium;
        GlyphLayout bitmapMedium    = line1;
        bitMapFontMedium.draw(batcher, bitmapMedium, 400.0f - bitmapMedium.width/ 2.0f, line1Y );

        int line2Y = (int) (line1Y + (line1.height + lineSpacing * 1.5));
        BitmapFont bitmapFontSmall = archivoBlackSmall;
        GlyphLayout bitmapSmall    = line2;
        bitmapFontSmall.draw(batcher, bitmapSmall, 400.0f - bitmapSmall.width/ 2.0f, line2Y );

        int line3Y = (int) (line2Y + (line2.height + lineSpacing));
        bitmapFontSmall = archivoBlackSmall;
        bitmapSmall     = line3;
        bitmapFontSmall.draw(batcher, bitmapSmall, 400.0f - bitmapSmall.width/ 2.0f, line3Y );

        int line4Y = (int) (line3Y + (line3.height + lineSpacing));
        bitmapFontSmall = archivoBlackSmall;
        bitmapSmall     = line4;
        bitmapFontSmall.draw(batcher, bitmapSmall, 400.0f - bitmapSmall.width/ 2.0f, line4Y );
    }

    /**
     * Adds nothing to the inherited rendering.
     */
    public void render(SpriteBatch batcher, ShapeRenderer shapeRenderer) {

        super.render(batcher, shapeRenderer);

    }

    /**
     * Holds no time-based state; the sale countdown text is refreshed only through defineInside.
     */
    public void update(float delta) {

    }

}
