/*
 * Runs the game as a libGDX screen around one GameWorld, which the renderer draws and the input
 * handler drives. Each frame advances the world, then draws it; a resize recomputes mattes, then
 * the camera, then device-dependent positions. Pause, resume and dispose pass an event code to the
 * native methods object.
 */
package com.meltavia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.meltavia.gameworld.GameRenderer;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.InputHandler;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.SubcorticalNativeMethods;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class GameScreen implements Screen {

	public static final int GAME_WIDTH = 800;
	public static final int GAME_HEIGHT = 450;
	
	private GameWorld world = new GameWorld();
	private GameRenderer renderer;

	public GameScreen() {

		// Mattes are set from the real display size before the camera is set, the same order
		// resize uses.
		ScreenScalar.calcMattes(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());

		renderer = new GameRenderer(world);		
		renderer.setCamera(); 
		// The handler gets the world and the objects it acts on, so input changes the same state
		// that update and render use.
		Gdx.input.setInputProcessor(new InputHandler(world.getBus(),
				world.getBusStopSign(), world.getPuzzle(), world.getBusPassHandler(), world.getSchmur(), world.getButtonArray(), world.getBubbles(), world));
		// The back key goes to the input processor instead of the platform.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void render(float delta) {

		  // Updating first means each frame draws the state advanced by delta.
		  world.update(delta);   
		renderer.render();

	}

	@Override
	public void resize(int width, int height) {
		ScreenScalar.calcMattes(width,
				height);
		
		renderer.setCamera();
		
		world.repositionDeviceDependentElements();
		
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		PreschoolBusDriver.getSubcorticalNativeMethods().showAd(SubcorticalNativeMethods.ON_PAUSE);
		world.isGamePaused(true);
	}

	@Override
	public void resume() {
		PreschoolBusDriver.getSubcorticalNativeMethods().showAd(SubcorticalNativeMethods.ON_RESUME);
		world.isGamePaused(true);
	}

	@Override
	public void dispose() {
		PreschoolBusDriver.getSubcorticalNativeMethods().showAd(SubcorticalNativeMethods.ON_DESTROY);
	}

}
