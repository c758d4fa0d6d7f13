/*
 * Shows the three-level challenge as a GameDialog built from nine frame regions, with three
 * centred text lines and a rotated pointer sprite. defineInside builds the text layouts,
 * renderInside places them under the dialog's top edge, and render draws the pointer after the
 * inherited render. defineInside must run before the first renderInside, because the fonts and
 * layouts stay null until then.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class Complete3LevelsChallengeDialog extends GameDialog {

    BitmapFont archivoBlackMedium;
    BitmapFont archivoBlackSmall;

    String challengeHeader;
    String challengeText1;
    String challengeText2;

    GlyphLayout line1;
    GlyphLayout line2;
    GlyphLayout line3;

    TextureAtlas.AtlasRegion framePointerRight;

    int topMarginY = 28;
    int lineSpacing = 15;

    int topY;

    private Affine2 framePointerMatrix;

    /**
     * The nine regions and the resolution factor go unchanged to GameDialog; only the pointer
     * sprite and its reusable matrix are set up here.
     */
    public Complete3LevelsChallengeDialog(
                                            TextureAtlas.AtlasRegion topLeft,
                                            TextureAtlas.AtlasRegion top,
                                            TextureAtlas.AtlasRegion topRight,
                                            TextureAtlas.AtlasRegion left,
                                            TextureAtlas.AtlasRegion center,
                                            TextureAtlas.AtlasRegion right,
                                            TextureAtlas.AtlasRegion bottomLeft,
                                            TextureAtlas.AtlasRegion bottom,
                                            TextureAtlas.AtlasRegion bottomRight,
                                            float resolutionFactor
    )
    {
        super(topLeft, top, topRight, left, center, right, bottomLeft, bottom, bottomRight, resolutionFactor);
        framePointerRight = PreschoolBusDriver.getAssetLoader().framePointerRight;
        framePointerMatrix = new Affine2();
    }

    /**
     * Measuring the text once here keeps per-frame rendering free of layout work.
     */
    public void defineInside () {
        archivoBlackMedium = PreschoolBusDriver.getAssetLoader().archivoBlackMedium;
        archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;

        challengeHeader = "CHALLENGE!";
        challengeText1  = "Complete 3 levels to";
        challengeText2  = "unleash the Gummy Candy.";

        line1 = new GlyphLayout();
        line2 = new GlyphLayout();
        line3 = new GlyphLayout();

        line1.setText(archivoBlackMedium,challengeHeader);
        line2.setText(archivoBlackSmall, challengeText1);
        line3.setText(archivoBlackSmall, challengeText2);
    }

    /**
     * Each line is centred on x = 400 and placed at a larger y than the one before. The header
     * sits at topY + 28, the next line header height plus 22.5 further, and the last line the
     * second line's height plus 15 further, each truncated to int. E.g. topY 100, header height 20
     * and line height 12 give 128, 170 and 197.
     */
    @Override
    void renderInside(SpriteBatch batcher, ShapeRenderer shapeRenderer) {

        topY = super.getTopY();

        int line1Y = topY + topMarginY;
        archivoBlackMedium.draw(batcher, line1, 400.0f - line1.width/ 2.0f, line1Y );

        int line2Y = (int) (line1Y + (line1.height + lineSpacing * 1.5));
        archivoBlackSmall.draw(batcher, line2, 400.0f - line2.width/ 2.0f, line2Y );

        int line3Y = (int) (line2Y + (line2.height + lineSpacing));
        archivoBlackSmall.draw(batcher, line3, 400.0f - line3.width/ 2.0f, line3Y );
    }

    public void render(SpriteBatch batcher, ShapeRenderer shapeRenderer) {

        // Draws the dialog first so the pointer lands on top of it.
        super.render(batcher, shapeRenderer);

        if (isVisible()) {
            // Draw the frame pointer
            framePointerMatrix.setToTranslation(0, 0);

            // The matrix is rebuilt from the origin every frame, so the pointer follows any change
            // in the dialog's top, left or width. Pre-operations apply in the order written:
            // shift, rotate -90 degrees, then place.
            framePointerMatrix.preTranslate(0, -(framePointerRight.getRegionHeight() / 2)); // Translate 'framePointer' (now centered) to it's edge of frame (left, center)
            framePointerMatrix.preRotate(-90);                                     // Rotate pivoting on left center
            framePointerMatrix.preTranslate((getTopX() + framePointerRight.getRegionHeight() / 3) + (getPixelFrameWidth() / 2), getTopY()); // Translate back to position at right center

            // Drawn at its region size divided by the inherited resFactor, with the rotation and
            // placement taken from the matrix.
            batcher.draw(framePointerRight, framePointerRight.getRegionWidth() / resFactor, framePointerRight.getRegionHeight() / resFactor, framePointerMatrix);

        }

    }

    public void update(float delta) {

    }

}
