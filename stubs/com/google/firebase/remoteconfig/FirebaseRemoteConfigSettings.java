package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (the old API), which no package registry serves.
 */
public class FirebaseRemoteConfigSettings {
	private final boolean developerModeEnabled;

	private FirebaseRemoteConfigSettings(Builder builder) {
		developerModeEnabled = builder.developerModeEnabled;
	}

	public boolean isDeveloperModeEnabled() {
		return developerModeEnabled;
	}

	public static class Builder {
		private boolean developerModeEnabled;

		public Builder setDeveloperModeEnabled(boolean enabled) {
			developerModeEnabled = enabled;
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(this);
		}
	}
}
