package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics, which no package registry serves. There is no server: it keeps
 * the user properties and the collection switch it is given and writes each collected event, with
 * its parameters and the user properties, to the log.
 */
public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;
	private final Map<String, String> userProperties = new HashMap<String, String>();
	private boolean collectionEnabled = true;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		if (collectionEnabled) {
			Log.i("FirebaseAnalytics", "event " + name + " " + params + " user " + userProperties);
		}
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}
}
