package com.meltavia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.meltavia.gameworld.SubcorticalRenderer;
import com.meltavia.gameworld.SubcorticalWorld;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

/**
 * The intro screen shown while the assets load. Its world replaces it with GameScreen from inside
 * update(), so it draws only while it is still the current screen.
 */
public class SubcorticalScreen implements Screen {

	private SubcorticalWorld world;
	private SubcorticalRenderer renderer;

	public SubcorticalScreen() {
		// The renderer sets its camera from the mattes, so they are computed first.
		ScreenScalar.calcMattes(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		world = new SubcorticalWorld();
		renderer = new SubcorticalRenderer(world);
	}

	@Override
	public void render(float delta) {
		world.update(delta);
		if (PreschoolBusDriver.getGame().getScreen() == this) {
			renderer.render();
		}
	}

	@Override
	public void resize(int width, int height) {
		ScreenScalar.calcMattes(width, height);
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
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		PreschoolBusDriver.getAssetLoader().disposeIntroAtlas();
		renderer.dispose();
	}
}
