/*
 * Singleton that runs each submitted task on its own thread. It keeps the task in a pending list,
 * then moves it to a completed list once TaskRunner reports that run has returned. A task with a
 * nonzero id is exclusive: submit refuses it while any pending or completed task has the same id.
 * Removable tasks leave the completed list at once; the others stay there until resubmit restarts
 * them.
 */
package com.lannonia.helper;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
	private static TaskQueue instance;
	private List pendingTasks;
	private List completedTasks;

	public static TaskQueue getInstance() {
		// initLists runs inside the lock, so no caller can get an instance whose lists are not yet
		// built.
		synchronized (TaskQueue.class) {
			if (instance == null) {
				instance = new TaskQueue();
				instance.initLists();
			}
		}
		return instance;
	}

	private void initLists() {
		pendingTasks = new ArrayList();
		completedTasks = new ArrayList();
	}

	private void startThread(Task task) {
		new Thread(new TaskRunner(this, task)).start();
	}

	final synchronized void moveToCompleted(Task task) {
		for (int i = 0; i < pendingTasks.size(); ++i) {
			// Matches by reference, not by equals.
			if (pendingTasks.get(i) == task) {
				completedTasks.add(pendingTasks.get(i));
				pendingTasks.remove(i);
				break;
			}
		}
	}

	final synchronized void removeCompleted(Task task) {
		for (int i = 0; i < completedTasks.size(); ++i) {
			if (completedTasks.get(i) == task) {
				completedTasks.remove(i);
				break;
			}
		}
	}

	public synchronized boolean submit(Task task) {
		if(task.getId() != 0) {//有效ID的任务不能处于等待或完成中
			for (int i = 0; i < pendingTasks.size(); ++i) {
				if (((Task)pendingTasks.get(i)).getId() == task.getId())
					return false;
			}
			for (int i = 0; i < completedTasks.size(); ++i) {
				if (((Task)completedTasks.get(i)).getId() == task.getId())
					return false;
			}
		}
		// The task is added to pending before its thread starts, so moveToCompleted always finds
		// it there.
		pendingTasks.add(task);
		startThread(task);
		return true;
	}

	//重启已经完成的任务
	public synchronized void resubmit(Task task) {
		for (int i = 0; i < completedTasks.size(); ++i) {
			if (completedTasks.get(i) == task) {
				Task atask = (Task)completedTasks.get(i);
				pendingTasks.add(atask);
				startThread(atask);
				completedTasks.remove(i);
			}
		}
	}
}
