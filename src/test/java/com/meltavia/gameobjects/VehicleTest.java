package com.meltavia.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class VehicleTest {

	private static ScrollSlice slice(ScrollSlice previous, int... altitudes) {
		TextureAtlas.AtlasRegion region = mock(TextureAtlas.AtlasRegion.class);
		region.originalWidth = altitudes.length;
		region.originalHeight = 150;
		return new ScrollSlice(region, altitudes, previous, 300);
	}

	@Test
	public void aWheelBaseReachingPastTheNextSliceTiltsFromTheScreenHeightOfItsLastAltitude() {
		// A low slice (x 0-9), a short one whose last altitude is 117 (x 10-14), and ground at
		// altitude 100 (x 15 on) under the front wheel.
		ScrollSlice low = slice(null, new int[10]);
		ScrollSlice step = slice(low, 0, 0, 0, 0, 117);
		int[] flat = new int[100];
		Arrays.fill(flat, 100);
		ArrayList<ScrollSlice> ground = new ArrayList<ScrollSlice>(Arrays.asList(low, step, slice(step, flat)));
		Vehicle vehicle = new Vehicle(0, 0, 30, 20, 25, 5, null, ground, null, null) {
			{ isVisible = true; }
		};

		vehicle.transformAndRotate(0);

		// The first point within the wheel base is 10 px behind the front wheel, past the short
		// slice, at screen y 450 - 117 = 333, 17 px above the front wheel's 350.
		assertEquals(350 - 20, vehicle.getY(), 0);
		assertEquals(Math.acos(10 / Math.hypot(17, 10)), vehicle.getVehicleAngle(), 1e-5);
	}
}
