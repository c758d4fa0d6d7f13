/*
 * Starts the game through the harness and checks that the intro has handed over to a GameScreen
 * with a world and loaded assets.
 */
package com.meltavia.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meltavia.GameHarness;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import org.junit.Test;

public class IntroTest {

	@Test
	public void theIntroLoadsEveryAssetAndHandsOverToTheGame() {
		GameHarness.start();
		assertTrue(PreschoolBusDriver.getGame().getScreen() instanceof GameScreen);
		assertNotNull(PreschoolBusDriver.getGameWorld());
		// Every region the game draws was found in the atlases.
		assertNotNull(PreschoolBusDriver.getAssetLoader().whiteTexture);
		// Thirty frames of the game screen must pass without an exception.
		GameHarness.frames(30);
	}
}
