/*
 * Holds a pixel rectangle made of origin, size and padding for placing dialog content. Its helpers
 * derive one layout's origin from another layout or from a GameDialog frame, and compute centred
 * start positions. A layout can also act as a selectable tab: checkIfTapped tests its rectangle,
 * has the linked MainOptionsDialog unselect all tabs, marks itself selected and notifies the
 * dialog. The rectangle changes only through setRectangle, so call it after the geometry changes
 * for taps to hit the right area.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.math.Rectangle;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class SubcorticalLayout {
	private MainOptionsDialog mainOptionsDialog; 
	int originX; // on screen starting x point in pixels
	int originY; // on screen starting y point in pixels
	int width; 
	int height; 
	Rectangle rectangle;
	boolean isSelected; 
	private boolean isVisible;  
	int paddingLeft; 
	int paddingTop; 
	private GameWorld gameWorld; 
	private SoundClip categorySelect;
	
	/**
	 * Only this constructor stores a GameWorld, which checkIfTapped needs to play the select
	 * sound.
	 */
	public SubcorticalLayout(GameWorld gameWorld) {
		initLayout();
		this.gameWorld = gameWorld; 
		categorySelect = PreschoolBusDriver.getAssetLoader().categorySelect; 
	}
	
	public SubcorticalLayout() {initLayout();}
	
	private void initLayout() {
		originX = 0; 
		originY = 0; 
		width = 0; 
		height = 0; 
		rectangle = new Rectangle();
		isSelected = false; 
	}
	
	/**
	 * Unlike the other constructors, this one does not run initLayout, so rectangle is left
	 * unassigned.
	 */
	public SubcorticalLayout (int originX, int originY, int width, int height) {
		this.originX = originX; 
		this.originY = originY; 
		this.width = width; 
		this.height = height; 
	}
	
	public void setPaddingLeft (int paddingLeft) {this.paddingLeft = paddingLeft;}
	
	public void setPaddingTop (int paddingTop) {this.paddingTop = paddingTop;}
	
	/**
	 * Takes the dialog frame's top corner and pixel size; padding and the tab link are left
	 * unchanged.
	 */
	public void copy (GameDialog popupDialog) {
		this.originX = popupDialog.getTopX(); 
		this.originY = popupDialog.getTopY(); 
		this.width = popupDialog.getPixelFrameWidth();
		this.height = popupDialog.getPixelFrameHeight();
	}
		
	/**
	 * Shares the other layout's MainOptionsDialog reference as well as its geometry; padding is
	 * not copied.
	 */
	public void copy (SubcorticalLayout secondLayout) {
		this.originX = secondLayout.getOriginX(); 
		this.originY = secondLayout.getOriginY(); 
		this.width = secondLayout.getWidth();
		this.height = secondLayout.getHeight();
		this.width = secondLayout.getWidth();
		mainOptionsDialog = secondLayout.getMainOptionsDialog();
	}
	
	public void flushLeft (SubcorticalLayout secondLayout) {
		// Places this origin at the other layout's padded left edge, for example origin 100 with
		// padding 20 gives 120.
		this.originX = secondLayout.originX + secondLayout.getPaddingLeft();
	}

	public void flushTop (SubcorticalLayout secondLayout) {
		this.originY = secondLayout.originY + secondLayout.getPaddingTop(); 
	}
	
	/**
	 * 
	 * @param secondLayout The second layout
	 * @param percentage Percentage for indent given with respect to the secondLayout. 
	 */
	public void indentPercentageRelative (SubcorticalLayout secondLayout, float percentage) {
		// For example, an origin of 200 and a width of 400 with 25 percent give 200 + 100 = 300;
		// the cast drops any fraction.
		this.originX = (int)(secondLayout.originX + secondLayout.width*(percentage/100.0f)); 
	}
	
	/**
	 * @param distancePixel width in pixels of the item to center
	 * @return the starting x-pixel that centers the item horizontally within the current layout
	 */	
	public int calculateStartXCenterHorizontal (float distancePixel) {
		// For example, origin 100 and width 400 give a centre of 300, so an 80-pixel item starts
		// at 260.
		return this.getCenterX() - (int)(distancePixel/2f); 
	}
	
	/**
	 * @param distancePixel height in pixels of the item to center
	 * @return the starting y-pixel that centers the item vertically within the current layout
	 */	
	public int calculateStartYCenterVertical (float distancePixel) {
		return this.getCenterY() - (int)(distancePixel/2.0f); 
	}
	
	public void setOriginX (int originX) {this.originX = originX;}  
	
	public void setOriginY (int originY) {this.originY = originY;}
	
	public void setWidth (int width) {this.width = width;}
	
	public void setHeight (int height) {this.height = height;}
	
	public int getOriginXPadded () {return this.originX + this.paddingLeft;}
	
	public int getOriginYPadded () {return this.originY + this.paddingTop;}
	
	public int getCenterX () {return this.originX + this.width/2;}
	
	public int getCenterY () {return this.originY + this.height/2;}
	
	public int getOriginX () {return this.originX;} 
	
	public int getOriginY () {return this.originY;}
			
	public int getWidth () {return this.width;}
	
	public int getHeight () {return this.height;}
	
	public int getPaddingLeft () {return this.paddingLeft;}
	
	public int getPaddingTop () {return	this.paddingTop;}
	
	public void setRectangle () {
		this.rectangle.set(this.originX, this.originY, this.width, this.height);
	}
	
	public Rectangle getRectangle () {
		return this.rectangle; 
	}
	
	public boolean checkIfTapped (float pixelX, float pixelY) {
		boolean status = false; 
		// Taps are ignored until setVisibility(true); a hit unselects all tabs through the dialog
		// before selecting this one and telling the dialog about it.
		if (isVisible && rectangle.contains(pixelX, pixelY)) {
			status = true; 
			mainOptionsDialog.unselectAllTabs(); 
			this.isSelected = true; 
			mainOptionsDialog.setSelectedTab(); 
			gameWorld.getAudioManager().play(categorySelect);
		}
		return status; 
	}
	
	public void unselect () {this.isSelected = false;}
	
	public MainOptionsDialog getMainOptionsDialog () {return mainOptionsDialog;}
	
	public void setMainOptionsDialog (MainOptionsDialog mainOptionsDialog) {this.mainOptionsDialog = mainOptionsDialog;}
	
	public boolean isSelected () {return this.isSelected;}
	
	public void setVisibility (boolean visibility) {this.isVisible = visibility;}
	
	public boolean isVisible () {return this.isVisible;}
}
