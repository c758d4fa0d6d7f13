/*
 * A GameDialog whose interior shows a three-line rate-the-app message. defineInside fetches two
 * fonts from the asset loader and measures each string into a GlyphLayout once; renderInside only
 * draws those layouts, centred on x = 400 and stacked from the dialog's top y, and relies on
 * defineInside having run first. update does nothing, so the text never animates.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class RateGameDialog extends GameDialog {

	BitmapFont archivoBlackMedium, archivoBlackSmall;
	
	String stringHeader, stringLine1, stringLine2;
	
	GlyphLayout layoutHeader, layoutLine1, layoutLine2;
	
	int topMarginY = 28;
	int topY;
	int lineSpacing = 15;
	
	public RateGameDialog(TextureAtlas.AtlasRegion dialogTopLeft, 
			TextureAtlas.AtlasRegion dialogTop, 
			TextureAtlas.AtlasRegion dialogTopRight,
			TextureAtlas.AtlasRegion dialogLeft,
			TextureAtlas.AtlasRegion dialogCenter, 
			TextureAtlas.AtlasRegion dialogRight,
			TextureAtlas.AtlasRegion dialogBottomLeft,
			TextureAtlas.AtlasRegion dialogBottom, 
			TextureAtlas.AtlasRegion dialogBottomRight,
			float resFactor) {
		super(dialogTopLeft, dialogTop, dialogTopRight, dialogLeft, dialogCenter, dialogRight, dialogBottomLeft, dialogBottom, dialogBottomRight, resFactor);

	}

	@Override
	public void defineInside() {
		
		archivoBlackMedium = PreschoolBusDriver.getAssetLoader().archivoBlackMedium;
		
		archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;
		
		stringHeader = "RATE OUR APP!";
		stringLine1 = "If you love our app, please";
		stringLine2 = "take a moment to rate it.";
		
		layoutHeader = new GlyphLayout();
		layoutLine1 = new GlyphLayout();
		layoutLine2 = new GlyphLayout();
		
		layoutHeader.setText(archivoBlackMedium, stringHeader);
		layoutLine1.setText(archivoBlackSmall, stringLine1);
		layoutLine2.setText(archivoBlackSmall, stringLine2);

	}

	@Override
	void renderInside(SpriteBatch batch, ShapeRenderer shapes) {
		
		// Read every frame, so the text follows the dialog's current top y.
		topY = super.getTopY();
		
		
		archivoBlackMedium.draw(batch, layoutHeader, 400f - layoutHeader.width/2, topY + topMarginY);
		archivoBlackSmall.draw(batch, layoutLine1, 400f - layoutLine1.width/2, (int)(topY + topMarginY + (layoutHeader.height + 1.5*lineSpacing)));
		archivoBlackSmall.draw(batch, layoutLine2, 400f - layoutLine2.width/2, (int)((int)(topY + topMarginY + (layoutHeader.height + 1.5*lineSpacing)) + (layoutLine1.height + lineSpacing)));
		
	}
	
	@Override
	public void update(float delta) {
		
	}

}
