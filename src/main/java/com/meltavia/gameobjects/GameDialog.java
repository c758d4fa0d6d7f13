package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.meltavia.pbdhelpers.ScreenScalar;

/**
 * This is a frame of cells indexed [col][row]. setDimensions must run before positioning or
 * rendering, because frameArray and matrixArray are null until then.
 */
public abstract class GameDialog {

	// The nine framing images used to surround the main content of the dialog box.
	private TextureAtlas.AtlasRegion topLeft;
	private TextureAtlas.AtlasRegion topMiddle;
	private TextureAtlas.AtlasRegion topRight;
	private TextureAtlas.AtlasRegion middleLeft;
	private TextureAtlas.AtlasRegion middle;
	private TextureAtlas.AtlasRegion middleRight;
	private TextureAtlas.AtlasRegion bottomLeft;
	private TextureAtlas.AtlasRegion bottomMiddle;
	private TextureAtlas.AtlasRegion bottomRight;
	
	// Index array for each of the framing pieces in the order they correspond to in the frame
	private TextureAtlas.AtlasRegion[][] frameArray;
	private Affine2[][] matrixArray;
	
	private boolean isVisible;
	
	// Each cell of the frame array will have the same resolution factor
	protected float resFactor;
	
	// The top left position of the frame.
	private int frameX;
	private int frameY;
	
	private int pixelFrameWidth;
	private int pixelFrameHeight;
	
	// the cell dimensions of the frame as an array
	private int frameWidth;
	private int frameHeight;
	
	/** Super constructor for a dialog window made of nine lattice fit pieces.
	 * 
	 * <p><pre>
	 * The organization of the pieces in "method call coordinates" is as follows:
	 * [0, 0]	[1, 0]	[2, 0]
	 * [0, 1]	[1, 1]	[2, 1]
	 * [0, 2]	[1, 2]	[2, 2]
	 * </pre></p>
	 * @param topLeft - the top left corner portion of the frame
	 * @param topMiddle - the top middle portions of the frame
	 * @param topRight - the top right corner portion of the frame
	 * @param middleLeft - the middle left side portions of the frame
	 * @param middle - the filler middle portion filling in between the sides of the frame
	 * @param middleRight - the middle right side portions of the frame
	 * @param bottomLeft - the bottom left corner portion of the frame
	 * @param bottomMiddle - the bottom middle portions of the frame
	 * @param bottomRight - the bottom right corner portion of the frame
	 * @param resFactor - the resolution factor (float representing the # of x pixels per 1 unit measurement) - whose purpose it is to permit selective rendering, so that resolution can be upgraded on higher screen resolutions
	 */
	public GameDialog(TextureAtlas.AtlasRegion topLeft, 
					TextureAtlas.AtlasRegion topMiddle, 
					TextureAtlas.AtlasRegion topRight, 
					TextureAtlas.AtlasRegion middleLeft, 
					TextureAtlas.AtlasRegion middle, 
					TextureAtlas.AtlasRegion middleRight, 
					TextureAtlas.AtlasRegion bottomLeft, 
					TextureAtlas.AtlasRegion bottomMiddle, 
					TextureAtlas.AtlasRegion bottomRight,
					float resFactor) {
		this.topLeft = topLeft;
		this.topMiddle = topMiddle;
		this.topRight = topRight;
		this.middleLeft = middleLeft;
		this.middle = middle;
		this.middleRight = middleRight;
		this.bottomLeft = bottomLeft;
		this.bottomMiddle = bottomMiddle;
		this.bottomRight = bottomRight;
		this.resFactor = resFactor;
	}

	/**
	 * Sets up the dimensions of the framing. In some cases this will only need to be called once. In other cases, the user will be wanting to call this every update
	 * call depending on if the size of the frame is dynamic.
	 * @param frameWidth - the width of the frame in cells of interchangeable TextureAtlas.AtlasRegion images. These may or may not share the SAME dimensions on the x or y
	 * @param frameHeight - the height of the frame in cells of interchangeable TextureAtlas.AtlasRegion images. These may or may not share the SAME dimensions on the x or y.
	 */
	public void setDimensions(int frameWidth, int frameHeight) {
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// New matrices are created at the identity, so the dialog must be positioned again after
		// every call.
		createFrameArray(frameWidth, frameHeight);
	}
	
	/**
	 * Sets the position of the dialog in terms of only the y axis leaving the x position as is.
	 * @param yPos - the top position desired on the y axis
	 */
	public void setDialogYPosition(int yPos) {
		// setDimensions must have been called before this.
		setDialogPosition(frameX, yPos);
	}
	
	/**
	 * Sets the position of the dialog in terms of only the x axis leaving the y position as is.
	 * @param xPos - the left position desired on the x axis
	 */
	public void setDialogXPosition(int xPos) {
		setDialogPosition(xPos, frameY);
	}
	
	/**
	 * Sets the top left position of the frame and lays out the cells from there.
	 * @param xPos - the left position desired on the x axis
	 * @param yPos - the top position desired on the y axis
	 */
	public void setDialogPosition(int xPos, int yPos) {
		this.frameX = xPos;
		this.frameY = yPos;
		int pixelHeight = 0;
		for(int row = 0; row < frameHeight; row++) {
			// Rows stack downward from the top. Each row is moved by the previous row's height, so
			// row 0 stays at yPos.
			yPos += pixelHeight;
			// Row height is taken from column 0 only, so cells in a row are assumed to share a
			// height.
			pixelHeight = (int)(frameArray[0][row].getRegionHeight() / resFactor);
			int cellX = xPos;
			int pixelWidth = 0;
			for(int col = 0; col < frameWidth; col++) {
				// Columns are placed the same way: each cell is shifted by the width of the cell
				// before it.
				cellX += pixelWidth;
				pixelWidth = (int)(frameArray[col][row].getRegionWidth() / resFactor);
				matrixArray[col][row].setToTranslation(cellX, yPos);
			}
		}
	}
	
	/**
	 * Sets the dialog box to be centered around 400 on screen X and 225 plus half the matte offset on screen Y no matter the size of the frame.
	 */
	public void centerDialog() {
		int totalHeight = 0;
		for(int i = 0; i < frameHeight; i++) {
			totalHeight +=  (int)(frameArray[0][i].getRegionHeight() / resFactor);
		}
		int totalWidth = 0;
		for(int i = 0; i < frameWidth; i++) {
			totalWidth +=  (int)(frameArray[i][0].getRegionWidth() / resFactor);
		}
		// Height is summed from column 0 and width from row 0. For example, a total width of 300
		// puts the left edge at 250.
		setDialogPosition(400 - totalWidth / 2, (int)ScreenScalar.matteOffsetY / 2 + 225 - (totalHeight / 2));
	}
	
	/**
	 * Draws the framing and the content of the dialog if it is visible. 
	 * This needs to be called at some point BEFORE WHERE SPRITE BATCH END IS CALLED IN YOUR GAME SCREEN.
	 * @param batch - the current batch to draw on
	 * @param shapeRenderer - the shape renderer if there are any objects required to be drawn along with the frame
	 */
	public void render(SpriteBatch batch, ShapeRenderer shapeRenderer) {
		// The frame is drawn first so the inside content appears on top of it.
		if(isVisible) {
			renderFrame(batch);
			renderInside(batch, shapeRenderer);
		}
	}
	
	/**
	 * Draws each cell of the frame array with its transformation matrix.
	 * @param batch - the current batch to draw on
	 */
	private void renderFrame(SpriteBatch batch) {
		// Drawing goes row by row, left to right, each cell scaled by resFactor and placed by its
		// matrix.
		for(int row = 0; row < frameHeight; row++) {
			for(int col = 0; col < frameWidth; col++) {
				batch.draw(frameArray[col][row], 
						frameArray[col][row].getRegionWidth() / resFactor,
						frameArray[col][row].getRegionHeight() / resFactor, 
						matrixArray[col][row]);
			}
		}
	}
	
	/**
	 * Defines what sort of text/sprites/shapes/etc need to be initialized to be able to be drawn
	 * within the dialog box.
	 */
	public abstract void defineInside();
	
	/**
	 * Renders what sort of text/sprites/shapes/etc need to be drawn
	 * within the dialog box. This needs to be called at some point BEFORE WHERE SPRITE BATCH END IS CALLED IN YOUR GAME SCREEN.
	 * @param batch - the current batch to draw on
	 * @param shapeRenderer - the shape renderer for any shapes inside the dialog
	 */
	abstract void renderInside(SpriteBatch batch, ShapeRenderer shapeRenderer);
	
	/**
	 * This method can be left blank if there isn't any dynamic updating to do.
	 * The user should make sure to call it when appropriate within their game screen implementation.
	 * @param deltaTime - the time since the last update
	 */
	public abstract void update(float deltaTime);
	
	/**
	 * Sets the dialog box to be revealed or hidden based upon user logic
	 * @param visible - true to show the dialog, false to hide it
	 */
	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}
	
	public int getTopY() {
		return frameY;
	}
	
	public int getTopX() {
		return frameX;
	}
	
	public int getPixelFrameWidth() {
		return pixelFrameWidth;
	}
	
	public int getPixelFrameHeight() {
		return pixelFrameHeight;
	}
	
	public float getResFactor() { return resFactor; }
	
	/**
	 * Sets up the frame array based on the user passed in m and n size
	 * @param m - the width of the array
	 * @param n - the height of the array
	 */
	private void createFrameArray(int m, int n) {
		// Both totals are reset because this runs again on every setDimensions call.
		pixelFrameWidth = 0;
		pixelFrameHeight = 0;
		this.frameArray = new TextureAtlas.AtlasRegion[m][n];
		this.matrixArray = new Affine2[m][n];
		
		frameArray[0][0] = topLeft;
		// Each cell is truncated to an int before summing. For example, three 25 px cells at
		// resFactor 2 give 36, not 37.5.
		pixelFrameWidth += (int)(frameArray[0][0].getRegionWidth() / resFactor);
		pixelFrameHeight += (int)(topLeft.getRegionHeight() / resFactor);
		
		// m and n must be at least 2. With 1, the right or bottom pieces overwrite the left or top
		// ones, and 0 throws.
		frameArray[m-1][0] = topRight;
		pixelFrameWidth += (int)(frameArray[m-1][0].getRegionWidth() / resFactor);
		
		
		for(int col = 1; col < m - 1; col++) {
			frameArray[col][0] = topMiddle;
			// Width is summed along the top row only.
			pixelFrameWidth += (int)(frameArray[col][0].getRegionWidth() / resFactor);
		}
		
		for(int row = 1; row < n - 1; row++) {
			frameArray[0][row] = middleLeft;
			// Height is summed down the left column only; middleRight heights are not counted.
			pixelFrameHeight += (int)(frameArray[0][row].getRegionHeight() / resFactor);
			frameArray[m-1][row] = middleRight;
			for(int col = 1; col < m - 1; col++) {
				frameArray[col][row] = middle;
			}
		}
		
		frameArray[0][n-1] = bottomLeft;
		pixelFrameHeight += (int)(frameArray[0][n-1].getRegionHeight() / resFactor);
		frameArray[m-1][n-1] = bottomRight;
		for(int col = 1; col < m - 1; col++) {
			frameArray[col][n-1] = bottomMiddle;
		}
		Gdx.app.log("GameDialog", pixelFrameWidth + ", " + pixelFrameHeight);
		// Every cell gets its own matrix so setDialogPosition can translate each one
		// independently.
		for(int row = 0; row < n; row++) {
			for(int col = 0; col < m; col++) {
				matrixArray[col][row] = new Affine2();
			}
		}
	}

	public boolean isVisible() {
		return isVisible;
	}

	public int getFrameX() {
		return frameX;
	}

	public int getFrameY() {
		return frameY;
	}
	
}
