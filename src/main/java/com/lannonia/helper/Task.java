package com.lannonia.helper;

/**
 * Id 0 skips the conflict check in TaskQueue.submit; any other id allows one such task at a time.
 */
public interface Task {

	/**
	 * Queries if the task Id is valid.
	 *
	 * @return Invalid means this is a self-control task
	 * without confliction. Valid means this task is one
	 * of a category and is not allowed to run with others.
	 */
	public int getId();
	/**
	 * Does the task's work on the runner thread.
	 */
	public void run();
	/**
	 * Whether the task is automatically removed from the
	 * queue after its completion.
	 * @return False means maintaining a queue itself.
	 */
	public boolean isRemovable();
}
