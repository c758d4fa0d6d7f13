package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services Task, which no package registry serves: a task that has already
 * completed, successfully unless it holds an exception. Listeners are told at once.
 */
public class Task<T> {
	private final Exception exception;

	public Task(Exception exception) {
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}
