package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage, which no package registry serves: it only hands out references
 * to paths in the default bucket; nothing is up- or downloaded.
 */
public class FirebaseStorage {
	private static FirebaseStorage instance;

	public static synchronized FirebaseStorage getInstance() {
		if (instance == null) {
			instance = new FirebaseStorage();
		}
		return instance;
	}

	public StorageReference getReference() {
		return new StorageReference("");
	}
}
