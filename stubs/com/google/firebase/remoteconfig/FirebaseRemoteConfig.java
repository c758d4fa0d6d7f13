package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (the old API), which no package registry serves. It holds
 * the defaults it is given and answers by key from them. There is no server here, so a fetch
 * completes unsuccessfully, nothing is ever fetched, and the defaults stay in force.
 */
public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig instance;
	private final Map<String, Object> defaults = new HashMap<String, Object>();
	private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
		configSettings = settings;
	}

	public FirebaseRemoteConfigInfo getInfo() {
		return new FirebaseRemoteConfigInfo(configSettings);
	}

	public void setDefaults(Map<String, Object> inDefaults) {
		defaults.clear();
		defaults.putAll(inDefaults);
	}

	public Task<Void> fetch(long cacheExpirationSeconds) {
		return new Task<Void>(new IllegalStateException("No remote config server is reachable"));
	}

	/** Returns whether fetched values were activated: none ever are. */
	public boolean activateFetched() {
		return false;
	}

	public String getString(String key) {
		Object value = defaults.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
