package com.lannonia.helper;

/**
 * Definition of commands that run in a thread.
 *
 */
class TaskRunner implements Runnable {
	final TaskQueue queue;
	private final Task task;

	TaskRunner(TaskQueue queue, Task task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public void run() {
		// Bookkeeping follows run; a removable task then leaves completed too, freeing its id.
		task.run();
		queue.moveToCompleted(task);
		if(task.isRemovable())
			queue.removeCompleted(task);
	}
}
