package com.meltavia.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.android.amazon.PurchaseManagerAndroidAmazon;
import com.meltavia.firebase.SubcorticalFirebaseAnalytics;
import com.meltavia.firebase.SubcorticalFirebaseRemoteConfig;
import com.meltavia.pbdhelpers.SubcorticalFirebaseStorage;
import com.meltavia.pbdhelpers.SubcorticalNativeMethods;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the game in an 800x450 desktop window. The platform services are in their plainest
 * desktop form: analytics and the native hints are log lines, remote config keeps the defaults
 * (there is no server), there are no ads, and the store is the billing stand-in.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("School Bus");
		config.setWindowedMode(GameScreen.GAME_WIDTH, GameScreen.GAME_HEIGHT);
		new Lwjgl3Application(new PreschoolBusDriver(new DesktopAnalytics(), new DesktopRemoteConfig(),
				new DesktopNativeMethods(), new SubcorticalFirebaseStorage() {}), config);
	}

	static class DesktopAnalytics implements SubcorticalFirebaseAnalytics {
		@Override
		public void logEvent(String event, Map<String, Object> params) {
			Gdx.app.log("Analytics", event + " " + params);
		}

		@Override
		public void setUserProperty(String key, String val) {
			Gdx.app.log("Analytics", "user property " + key + " " + val);
		}

		@Override
		public void setAnalyticsCollectionEnabled(boolean enabled) {
		}

		@Override
		public HashMap getCleanHashMap() {
			return new HashMap();
		}
	}

	/** The defaults map stays as the game filled it, since no server answers a fetch. */
	static class DesktopRemoteConfig implements SubcorticalFirebaseRemoteConfig {
		@Override
		public void fetch() {
		}

		@Override
		public void setDefaults(Map defaults) {
		}
	}

	static class DesktopNativeMethods implements SubcorticalNativeMethods {
		@Override
		public void showOSRatingInvite() {
		}

		@Override
		public void showRatingHint(String messageToShow) {
			Gdx.app.log("RatingHint", messageToShow);
		}

		@Override
		public void showAd(int ad) {
		}

		@Override
		public boolean isAmazonAppStore() {
			return false;
		}

		@Override
		public void SetAndroidAmazonAsPurchaseManager() {
			PurchaseSystem.setManager(new PurchaseManagerAndroidAmazon(null, 0));
		}

		@Override
		public void shareText(String text) {
			Gdx.app.log("Share", text);
		}
	}
}
