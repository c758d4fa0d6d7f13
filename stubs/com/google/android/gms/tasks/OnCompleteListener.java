package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services listener of the same name, which no package registry serves.
 */
public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
