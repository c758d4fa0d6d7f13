/*
 * Shows a short message inside a GameDialog frame for a set time, or a countdown telling the
 * player how long to hold a button. While the dialog is visible, update copies the frame geometry
 * into mainLayout, rebuilds the header text and counts the timer down. The dialog hides only once
 * the timer has run out and the game world reports the hold button released. defineInside creates
 * the font and header layout that update and renderInside use.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class ToastDialog extends GameDialog {
	BitmapFont archivoBlack; 
	GlyphLayout layoutHeader; 
	String stringHeader; 
	int topMarginY; 
	int lineSpacing; 
	private final GameWorld gameWorld; 		
	private SubcorticalLayout mainLayout; 
	private String toastText; 
	private float timer; // A timer of how long to keep the toast dialog visible 
	private boolean isButtonHoldTimer; // Show the hold-button countdown instead of the toast text 

	public ToastDialog (GameWorld gameWorld
			,TextureAtlas.AtlasRegion topLeft
			, TextureAtlas.AtlasRegion topMiddle
			, TextureAtlas.AtlasRegion topRight
			, TextureAtlas.AtlasRegion middleLeft
			, TextureAtlas.AtlasRegion middle
			, TextureAtlas.AtlasRegion middleRight
			, TextureAtlas.AtlasRegion bottomLeft
			, TextureAtlas.AtlasRegion bottomMiddle
			, TextureAtlas.AtlasRegion bottomRight 
			, float resFactor){
		super(topLeft, topMiddle, topRight, middleLeft, middle, middleRight, bottomLeft, bottomMiddle, bottomRight, resFactor);
		this.gameWorld = gameWorld;
		topMarginY = 30; 
		lineSpacing = 10; 
		mainLayout = new SubcorticalLayout();
		this.toastText = ""; 
	}
	
	@Override
	public void update(float delta) {
		if (isVisible()) {
			mainLayout.copy(this); // copy over layout locations (origin x and y, width, height) to game layout 
			setStringHeader (); // rebuild the header string from the toast text or the hold-button countdown
			layoutHeader.setText(archivoBlack,stringHeader); // regenerate header text
			
			timer -= delta; 
			// Both conditions are needed, so a held button keeps the toast up past its timer.
			if (timer <= 0 && gameWorld.isHoldButtonReleased()) reset(); 
		}
	}

	private void reset () {
		this.setVisible(false); 
		isButtonHoldTimer = false; 
	}
	
	private void setStringHeader () {
		// Seconds are rounded up, so 2.3 seconds left reads as 3.
		if (isButtonHoldTimer) stringHeader = "Hold button for " + (int)Math.ceil(gameWorld.getHoldButtonTimer()) + " second(s)."; 
		else stringHeader = toastText;  
	}
	
	public void setToastText (String toastText) {
		// New toast text switches back from countdown mode, so call setButtonHoldTimer after this
		// to show the countdown.
		isButtonHoldTimer = false; 
		this.toastText = toastText; 
	}
	
	public void setButtonHoldTimer (boolean flag) {this.isButtonHoldTimer	= flag;}
	
	public boolean isButtonHoldTimer () {return isButtonHoldTimer;}
	
	@Override
	public void defineInside() {
		archivoBlack = PreschoolBusDriver.getAssetLoader().archivoBlackSmall; 
		setStringHeader(); 
		layoutHeader = new GlyphLayout(); 
		layoutHeader.setText(archivoBlack,stringHeader);
	}

	@Override
	void renderInside(SpriteBatch spriteBatchFrame, ShapeRenderer shapeRenderer) {		
		int currentY = (int) (mainLayout.getCenterY() - layoutHeader.height/2);
		// The header is centred vertically in the frame through mainLayout, but horizontally on a
		// fixed x of 400 rather than on the frame's centre.
		archivoBlack.draw(spriteBatchFrame, layoutHeader, 400 - layoutHeader.width / 2, currentY);
	}

	public void setStartTimer(float startTimer) {
		this.timer = startTimer;
	}
}
