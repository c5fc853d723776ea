package com.mivorio.dev184849.app291783;

import android.os.Handler;

/**
 * Runs a task every intervalMillis on the main thread while running is set. The screens post
 * repeatRunnable and set running; removing it and clearing running ends the ticks.
 */
final class ProgressTicker {
	final Handler handler = new Handler();
	final long intervalMillis = 500;
	boolean running;
	final Runnable repeatRunnable;

	ProgressTicker(final Runnable task) {
		repeatRunnable = new Runnable() {
			@Override
			public void run() {
				task.run();
				if (running) {
					handler.postDelayed(this, intervalMillis);
				}
			}
		};
	}
}
