/*
 * Root libGDX Game that keeps the platform services handed in by the launcher in static fields.
 * Any game code can reach them through static getters without passing references. create records
 * the game instance, enables analytics, logs an app-open event, creates the AssetLoader and shows
 * the first screen. dispose releases the asset manager.
 */
package com.meltavia.preschoolbusdriver;

import com.badlogic.gdx.Game;
import com.meltavia.firebase.SubcorticalFirebaseAnalytics;
import com.meltavia.firebase.SubcorticalFirebaseRemoteConfig;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.AssetLoader;
import com.meltavia.pbdhelpers.SubcorticalFirebaseStorage;
import com.meltavia.pbdhelpers.SubcorticalNativeMethods;
import com.meltavia.screens.SubcorticalScreen;

public class PreschoolBusDriver extends Game {
	private static Game game;
	private static AssetLoader assetLoader;
	private static SubcorticalFirebaseRemoteConfig subcorticalFirebaseRemoteConfig;
	private static SubcorticalFirebaseAnalytics subcorticalFirebaseAnalytics;
	private static SubcorticalNativeMethods subcorticalNativeMethods;
	private static GameWorld gameWorld;

	/**
	 * Compile-time switch read here and by AndroidFirebaseRemoteConfig to turn on analytics
	 * collection, remote-config settings and fetching.
	 */
	public static final boolean IS_FIREBASE_REPORTING_ENABLED = true;

	/**
	 * Only stores references; getGame and getAssetLoader return null until create runs.
	 */
	public PreschoolBusDriver(SubcorticalFirebaseAnalytics subcorticalFirebaseAnalytics, SubcorticalFirebaseRemoteConfig subcorticalFirebaseRemoteConfig, SubcorticalNativeMethods subcorticalNativeMethods, SubcorticalFirebaseStorage subcorticalFirebaseStorage){
		PreschoolBusDriver.subcorticalFirebaseRemoteConfig = subcorticalFirebaseRemoteConfig;
		PreschoolBusDriver.subcorticalFirebaseAnalytics = subcorticalFirebaseAnalytics;
		PreschoolBusDriver.subcorticalNativeMethods = subcorticalNativeMethods;
	}

	@Override
	public void create () {
		game = this;
		if(IS_FIREBASE_REPORTING_ENABLED) {
			subcorticalFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		}
		// A null map is passed, which logEvent accepts, sending the event with no parameters.
		subcorticalFirebaseAnalytics.logEvent(SubcorticalFirebaseAnalytics.APP_OPEN, null);
		// The asset loader is assigned before setScreen, so the first screen can already read it
		// through getAssetLoader.
		assetLoader = new AssetLoader();
		setScreen(new SubcorticalScreen());
	}

	@Override
	public void dispose () {
		super.dispose();
		getAssetLoader().manager.dispose();
	}

	public static SubcorticalNativeMethods getSubcorticalNativeMethods(){
		return subcorticalNativeMethods;
	}

	public static Game getGame(){
		return game;
	}

	public static AssetLoader getAssetLoader(){
		return assetLoader;
	}

	public static SubcorticalFirebaseRemoteConfig getSubcorticalFirebaseRemoteConfig(){
		return subcorticalFirebaseRemoteConfig;
	}

	public static SubcorticalFirebaseAnalytics getSubcorticalFirebaseAnalytics(){
		return subcorticalFirebaseAnalytics;
	}

	public static void setGameWorld(GameWorld gameWorld){
		PreschoolBusDriver.gameWorld = gameWorld;
	}

	public static GameWorld getGameWorld(){
		return gameWorld;
	}

}
