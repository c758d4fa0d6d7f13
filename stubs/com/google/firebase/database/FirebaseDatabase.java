package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database, which no package registry serves: only the default
 * instance, with nothing in it.
 */
public class FirebaseDatabase {
	private static FirebaseDatabase instance;

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}
}
