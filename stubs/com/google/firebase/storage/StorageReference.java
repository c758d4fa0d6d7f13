package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's reference, which no package registry serves: a path in the
 * default bucket.
 */
public class StorageReference {
	private final String path;

	StorageReference(String path) {
		this.path = path;
	}

	public StorageReference child(String pathString) {
		return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
	}
}
