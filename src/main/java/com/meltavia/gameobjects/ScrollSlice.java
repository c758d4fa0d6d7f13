/*
 * A Scrollable sized from its region's original width and height that also holds an int altitude
 * map, returned as the same array.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ScrollSlice extends Scrollable {
	
	private int[] altitudeMap;

	public ScrollSlice(TextureAtlas.AtlasRegion image, int[] altitudeMap, Scrollable prev, float y) {
		super(image, prev, y, image.originalWidth, image.originalHeight);
		
		this.altitudeMap = altitudeMap;
	}
	
	public int[] getAltitudeMap() {
		return altitudeMap;
	}
	

}
