package com.mivorio.dev184849.app291783;

/**
 * Holds the task that OwnerRunnable prepares and starts.
 */
final class TaskOwner {
	interface Task {
		void prepare();

		void start();
	}

	final Task task;

	TaskOwner(Task aTask) {
		task = aTask;
	}
}
