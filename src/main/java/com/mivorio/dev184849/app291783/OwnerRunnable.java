/*
 * Runs the owner's task by preparing it and then starting it, on whichever thread executes this
 * runnable.
 */
package com.mivorio.dev184849.app291783;

final class OwnerRunnable implements Runnable {
	final TaskOwner owner;

	OwnerRunnable(TaskOwner taskOwner) {
		owner = taskOwner;
	}

	@Override
	public final void run() {
		owner.task.prepare();
		owner.task.start();
	}
}
