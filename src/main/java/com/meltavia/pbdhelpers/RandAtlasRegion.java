/*
 * Returns one of the given atlas regions, picked uniformly through RandomNumberGenerator.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class RandAtlasRegion {
	
	public static TextureAtlas.AtlasRegion getRandAtlasRegion(TextureAtlas.AtlasRegion... atlasRegion) {
		return atlasRegion[RandomNumberGenerator.getRandInt(atlasRegion.length)];
	}
}
