/*
 * Dialog showing two horizontally centred lines of text inside the nine-piece frame, plus a
 * pointer image on the frame's right edge. defineInside must run before the first visible render,
 * since it loads the font and layouts that renderInside draws; setDimensions and a position call
 * must also come first so width and top are set.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

/**
 * This dialog tells the user to hold the gear
 * button to unlock and configure learning options
 */
public class IntroduceGameSettingsDialog extends GameDialog {
	
	BitmapFont archivoBlackSmall;
	GlyphLayout line1;
	GlyphLayout line2;
	String text1, text2;
	
	int topY;
	
	public final int ARROW_Y_OFFSET = 100;
	int topMarginY = 34;
	int lineSpacing = 15;
	
	TextureAtlas.AtlasRegion framePointerRight;
	private Affine2 framePointerMatrix;
	

	public IntroduceGameSettingsDialog(TextureAtlas.AtlasRegion topLeft, TextureAtlas.AtlasRegion topMiddle, TextureAtlas.AtlasRegion topRight,
			TextureAtlas.AtlasRegion middleLeft, TextureAtlas.AtlasRegion middle, TextureAtlas.AtlasRegion middleRight, TextureAtlas.AtlasRegion bottomLeft,
			TextureAtlas.AtlasRegion bottomMiddle, TextureAtlas.AtlasRegion bottomRight, float resFactor) {
		super(topLeft, topMiddle, topRight, middleLeft, middle, middleRight, bottomLeft, bottomMiddle, bottomRight,
				resFactor);
		framePointerRight = PreschoolBusDriver.getAssetLoader().framePointerRight;
		framePointerMatrix = new Affine2();
	}

	@Override
	public void defineInside() {
		archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;
		text1 = "Hold the gear button to unlock";
		text2 = "and configure learning options.";
		line1 = new GlyphLayout();
		line2 = new GlyphLayout();
		line1.setText(archivoBlackSmall, text1);
		line2.setText(archivoBlackSmall, text2);
	}

	@Override
	void renderInside(SpriteBatch batch, ShapeRenderer shapeRenderer) {
		// Each line's x is the frame's middle minus half the text width: a frame at 100, 400 wide,
		// with a 200-wide line gives 100 + 200 - 100 = 200.
		topY = super.getTopY();
		int firstLineY = topY + topMarginY;
		archivoBlackSmall.draw(batch, line1, super.getTopX() + (super.getPixelFrameWidth() / 2) - line1.width / 2f, firstLineY);
		// The compound additions truncate the float height to int, so the second line sits line
		// height plus 15 below the first.
		firstLineY += line1.height;
		firstLineY += lineSpacing;
		archivoBlackSmall.draw(batch, line2, super.getTopX() + (super.getPixelFrameWidth() / 2) - line2.width / 2f, firstLineY);
	}
	
	/**
	 * Shows the dialog and the line pointer
	 */
	@Override
	public void render(SpriteBatch batch, ShapeRenderer renderer) {
		// The pointer is drawn after the frame and text so it overlays them, and only while
		// visible.
		super.render(batch, renderer);
		if(isVisible()) {
			// The vertical offset shrinks with resFactor, so a factor of 2 puts the pointer 50
			// pixels below the top.
			framePointerMatrix.setToTranslation(getTopX() + getPixelFrameWidth(), getTopY() + (ARROW_Y_OFFSET / resFactor));
			batch.draw(framePointerRight, framePointerRight.getRegionWidth() / resFactor, framePointerRight.getRegionHeight() / resFactor, framePointerMatrix);
		}
	}
	
	@Override
	public void update(float deltaTime) {}

}
