package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's info (the old API), which no package registry serves: it
 * tells the settings in force.
 */
public class FirebaseRemoteConfigInfo {
	private final FirebaseRemoteConfigSettings configSettings;

	FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
		this.configSettings = configSettings;
	}

	public FirebaseRemoteConfigSettings getConfigSettings() {
		return configSettings;
	}
}
