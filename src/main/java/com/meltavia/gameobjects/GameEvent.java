package com.meltavia.gameobjects;

/**
 * FunnyCarManager implements this but always reports inactive, handing activation to a car.
 * FunnyCar.makeInactive only marks its puzzle over.
 */
public interface GameEvent {
	/** Puts this game event into an active state so that it knows to accept input within its game screen.
	 *  Performs any events on deployment like setting itself to be visible and in-action.
	 */
	abstract void makeActive();
	/** Essentially the opposite of making a game event active. Defuses the puzzle if prematurely closing
	 * it before the user finished the task. Sets the visible status of the puzzle components to false.
	 * This method may be used for the some puzzles even outside the puzzle class for instance if a puzzle
	 * takes several steps to complete.
	 */
	abstract void makeInactive();
	/**
	 * Returns a current flag specifying true if the puzzle is in deployable mode and can accept input or false
	 * if the puzzle has not been deployed, is off screen, or is not time to deploy - for example if a longer music or animation is playing.
	 * @return - the boolean representing the puzzle not being over
	 */
	abstract boolean isActive();
}
