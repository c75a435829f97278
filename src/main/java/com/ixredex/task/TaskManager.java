package com.ixredex.task;

/**
 * The game tasks that a play screen runs.
 */
public interface TaskManager {

	/**
	 * Check the two turned cards
	 */
	public void checkCards();

	/**
	 * Start the countdown
	 */
	public void startTimer();
}
