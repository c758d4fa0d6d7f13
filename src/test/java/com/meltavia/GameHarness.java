package com.meltavia;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.android.amazon.PurchaseManagerAndroidAmazon;
import com.meltavia.firebase.SubcorticalFirebaseAnalytics;
import com.meltavia.firebase.SubcorticalFirebaseRemoteConfig;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.SubcorticalFirebaseStorage;
import com.meltavia.pbdhelpers.SubcorticalNativeMethods;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.nio.IntBuffer;
import java.util.HashMap;

import org.mockito.Mockito;

/**
 * Runs the game as libGDX does, on the headless backend: one 800x450 "screen", a mocked GL20 that
 * compiles every shader, frames of 1/30 s, and touches through the input processor the game set.
 * The platform services are Mockito mocks, so tests can check what the game asked of them.
 */
public class GameHarness {
	public static final float FRAME = 1 / 30f;
	public static SubcorticalFirebaseAnalytics analytics;
	public static SubcorticalNativeMethods nativeMethods;
	public static PreschoolBusDriver game;

	/**
	 * Starts the game once per JVM and runs the intro until it hands over to GameScreen.
	 */
	public static synchronized void start() {
		if (game != null) return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = "target/test-prefs/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = mockGl();
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 800; }
			@Override public int getHeight() { return 450; }
			@Override public int getBackBufferWidth() { return 800; }
			@Override public int getBackBufferHeight() { return 450; }
			@Override public float getDeltaTime() { return FRAME; }
		};
		// The headless input drops the processor it is given; the game's must be reachable.
		Gdx.input = new MockInput() {
			private InputProcessor processor;
			@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
			@Override public InputProcessor getInputProcessor() { return processor; }
		};
		Gdx.net = mock(Net.class);
		analytics = mock(SubcorticalFirebaseAnalytics.class);
		nativeMethods = mock(SubcorticalNativeMethods.class);
		resetServices();
		game = new PreschoolBusDriver(analytics, mock(SubcorticalFirebaseRemoteConfig.class), nativeMethods, new SubcorticalFirebaseStorage() {});
		game.create();
		for (int i = 0; i < 20000 && !(game.getScreen() instanceof GameScreen); i++) {
			game.render();
			if (i % 10 == 0) Thread.yield();
		}
		if (!(game.getScreen() instanceof GameScreen)) {
			throw new AssertionError("The intro never handed over to the game screen.");
		}
	}

	/**
	 * The analytics mock answers with fresh maps; the store the platform sets is the billing
	 * stand-in, as on the desktop.
	 */
	public static void resetServices() {
		Mockito.reset(analytics, nativeMethods);
		when(analytics.getCleanHashMap()).thenAnswer(invocation -> new HashMap());
		doAnswer(invocation -> {
			PurchaseSystem.setManager(new PurchaseManagerAndroidAmazon(null, 0));
			return null;
		}).when(nativeMethods).SetAndroidAmazonAsPurchaseManager();
	}

	/**
	 * A new game screen on fresh preferences, as the intro starts it; returns its world.
	 */
	public static GameWorld newGame() {
		start();
		resetServices();
		Gdx.app.getPreferences("com.meltavia.preschoolbusdriver").clear();
		Gdx.app.getPreferences("com.meltavia.preschoolbusdriver").flush();
		game.setScreen(new GameScreen());
		return PreschoolBusDriver.getGameWorld();
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) game.render();
	}

	public static void seconds(float seconds) {
		frames((int) Math.ceil(seconds / FRAME));
	}

	/**
	 * A tap at view coordinates, which equal screen pixels at 800x450.
	 */
	public static void tap(float x, float y) {
		Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
		frames(1);
		Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
		frames(1);
	}

	private static GL20 mockGl() {
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGetShaderInfoLog(anyInt())).thenReturn("");
		when(gl.glGetProgramInfoLog(anyInt())).thenReturn("");
		// Compile and link report success; the shaders list no uniforms or attributes.
		doAnswer(invocation -> {
			int pname = invocation.getArgument(1);
			boolean isCount = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
			((IntBuffer) invocation.getArgument(2)).put(0, isCount ? 0 : 1);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(invocation -> {
			((IntBuffer) invocation.getArgument(2)).put(0, 1);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		return gl;
	}
}
