/*
 * Loads the first scene and compares each of its ground maps, as the asset loader holds them, with
 * the raw file read as big-endian ints; the int count must equal the original width of the texture
 * at the same index.
 */
package com.meltavia.pbdhelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.meltavia.GameHarness;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.nio.ByteBuffer;

import org.junit.Test;

public class AltitudeMapTest {

	@Test
	public void aMapWithOneValuePerPixelColumnLoadsEveryValueInItsPlace() {
		GameHarness.start();
		AssetLoader assetLoader = PreschoolBusDriver.getAssetLoader();
		SceneryHandler scenery = new SceneryHandler();
		scenery.loadNextScene();
		for (int i = 0; i < scenery.GROUND_MAP_NAMES[0].length; i++) {
			ByteBuffer file = ByteBuffer.wrap(Gdx.files.internal("data/groundMaps/" + scenery.GROUND_MAP_NAMES[0][i]).readBytes());
			// Each int takes four bytes, so a 1200-byte file gives 300 values.
			int[] expected = new int[file.capacity() / 4];
			file.asIntBuffer().get(expected);
			assertEquals(assetLoader.groundTextures.get(i).originalWidth, expected.length);
			assertArrayEquals(expected, assetLoader.groundMaps.get(i));
		}
	}
}
