/*
 * Draws a tappable checkbox followed by a text label, or a padlock in place of the box when
 * locked, and toggles its checked state on taps. draw recomputes the tap rectangle from the
 * position it is given, so checkIfTapped only sees the area of the latest draw. Taps are ignored
 * while the checkbox is invisible or locked. It starts invisible, checked and unlocked.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Rectangle;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class SubcorticalCheckbox {
	private BitmapFont font; 
	private GlyphLayout text;
	private float resFactor; 
	private TextureAtlas.AtlasRegion checkbox; 
	private TextureAtlas.AtlasRegion checkmark; 
	private TextureAtlas.AtlasRegion padLock; 
	private Affine2 checkboxMatrix;
	private float checkboxWidth; 
	private float checkBoxHeight;
	private float halfcheckBoxHeight; 
	private float checkmarkWidth;
	private float checkmarkHeight;
	private float padLockWidth; 
	private float padLockHeight;
	private float halfPadlockHeight; 
	private boolean isVisible;
	public static int CHECKMARK_X_OFFSET = -3;
	public static int CHECKMARK_Y_OFFSET = -6;
	public static int SPACE_AFTER_CHECKBOX = 5;
	public static final int rectangleBuffer = 5;
	private Rectangle rectangle; 
	private boolean isChecked;	 
	private boolean isLocked; 
	private GameWorld gameWorld; 
	private SoundClip toggleSwitch; 
	private int startPixelX; 
	private int startPixelY; 
	
	public SubcorticalCheckbox (BitmapFont font, GlyphLayout text, float resFactor, GameWorld gameWorld) {
		this.font = font; 
		this.text = text; 
		this.resFactor = resFactor; 
		checkbox = PreschoolBusDriver.getAssetLoader().checkbox; 
		checkmark = PreschoolBusDriver.getAssetLoader().checkmark;
		padLock = PreschoolBusDriver.getAssetLoader().padLock;
		checkboxMatrix = new Affine2();
		// Region sizes are ints, so the box is a third of its region size rounded down, while the
		// checkmark and padlock are divided by resFactor.
		checkboxWidth = checkbox.getRegionWidth()/3; 
		checkBoxHeight = checkbox.getRegionHeight()/3;
		halfcheckBoxHeight	= checkBoxHeight/2; 
		checkmarkWidth = checkmark.getRegionWidth()/resFactor;
		checkmarkHeight = checkmark.getRegionHeight()/resFactor;
		padLockWidth = padLock.getRegionWidth()/resFactor; 
		padLockHeight = padLock.getRegionHeight()/resFactor;
		halfPadlockHeight = padLockHeight/2; 
		isVisible = false; 
		isChecked = true; 
		rectangle = new Rectangle(); 
		this.gameWorld = gameWorld; 
		toggleSwitch = PreschoolBusDriver.getAssetLoader().toggleSwitch; 
	}
	
	public void draw (SpriteBatch batch, int startPixelX, int startPixelY) {
		// The tap area adds 5 pixels of margin around the box, the gap and the label. For example,
		// a box of 30 and a label of 100 by 20 at (200, 300) give a rectangle at (195, 295) of 145
		// by 30.
		rectangle.set(startPixelX - rectangleBuffer, startPixelY - rectangleBuffer, checkboxWidth + 2*rectangleBuffer + SPACE_AFTER_CHECKBOX + text.width, text.height + 2*rectangleBuffer);
		TextureAtlas.AtlasRegion currentCheckBox; 
		float currentBoxWidth, currentBoxHeight, currentHalfCheckBoxHeight; 
		int xOffset = 0; 
		if (isLocked) {
			currentCheckBox = padLock; 
			currentBoxWidth = padLockWidth; 
			currentBoxHeight = padLockHeight; 
			currentHalfCheckBoxHeight = halfPadlockHeight;
			// The padlock shifts left by 10 / resFactor pixels, for example -5 at a resFactor of
			// 2; the label position still uses checkboxWidth, so the label does not move.
			xOffset = (int) (-rectangleBuffer*2/resFactor);
		} else {
			currentCheckBox = checkbox; 
			currentBoxWidth = checkboxWidth; 
			currentBoxHeight = checkBoxHeight; 
			currentHalfCheckBoxHeight = halfcheckBoxHeight; 
		}
		
		checkboxMatrix.setToTranslation(startPixelX + xOffset, startPixelY); 
		// Lifts the box so its middle lines up with the middle of the label's height.
		checkboxMatrix.preTranslate(0, text.height/2 - currentHalfCheckBoxHeight); 		
		batch.draw(currentCheckBox, currentBoxWidth, currentBoxHeight, checkboxMatrix);
		font.draw(batch, text, startPixelX + checkboxWidth + SPACE_AFTER_CHECKBOX, startPixelY);
		
		if (isChecked) {
			// The checkmark reuses the box matrix, offset by CHECKMARK_X_OFFSET and
			// CHECKMARK_Y_OFFSET from the box corner.
			checkboxMatrix.preTranslate(CHECKMARK_X_OFFSET, CHECKMARK_Y_OFFSET); 
			batch.draw(checkmark, checkmarkWidth, checkmarkHeight, checkboxMatrix);
		} 
	}
	
	public boolean checkIfTapped (float pixelX, float pixelY) {
		boolean isCheckboxTapped = false; 
		// A hit flips isChecked and plays the toggle sound; the return value tells the caller
		// whether the tap was consumed.
		if (isVisible && !isLocked && rectangle.contains(pixelX, pixelY)) {
			isCheckboxTapped = true;  
			isChecked = !isChecked; 
			gameWorld.getAudioManager().play(toggleSwitch);
		}
		return isCheckboxTapped; 
	}
	
	/**
	 * Excludes the 5-pixel tap margin that draw adds around the control.
	 */
	public int getWidth() {return (int)(checkboxWidth + SPACE_AFTER_CHECKBOX + text.width);}
	
	public int getHeight () {return (int) Math.max(checkBoxHeight, text.height);}
	
	public boolean isChecked () {return isChecked;}
	
	public boolean isVisible () {return isVisible;}
	
	public void setVisible (boolean visible) {this.isVisible = visible;}
	
	public void setChecked (boolean checked) {isChecked = checked;}
	
	public boolean isLocked () {return isLocked;}
	
	/**
	 * Locking also unchecks; unlocking leaves isChecked false until setChecked or a tap changes
	 * it.
	 */
	public void setLocked (boolean locked) {this.isLocked = locked; if (this.isLocked == true) this.setChecked(false);}
	
}
