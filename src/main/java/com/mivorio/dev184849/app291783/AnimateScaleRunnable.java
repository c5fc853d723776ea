/*
 * Animates a zoom by reposting itself on the view's handler until the duration has passed, zooming
 * about one fixed center on each frame.
 */
package com.mivorio.dev184849.app291783;

final class AnimateScaleRunnable implements Runnable {
	final float durationMs;
	final long startTime;
	final float startScale;
	final float centerX;
	final float centerY;
	final float deltaScale;
	final ImageViewTouchBase base;

	AnimateScaleRunnable(ImageViewTouchBase aBase, float aDurationMs, long aStartTime, float aStartScale, float aDeltaScale, float aCenterX, float aCenterY) {
		base = aBase;
		durationMs = aDurationMs;
		startTime = aStartTime;
		startScale = aStartScale;
		deltaScale = aDeltaScale;
		centerX = aCenterX;
		centerY = aCenterY;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		// Clamping the elapsed time makes the last frame land exactly on startScale + deltaScale *
		// durationMs.
		float currentMs = Math.min(durationMs, (float) (now - startTime));
		// deltaScale is a per-millisecond rate: a start of 1.0, a delta of 0.002 and 250 ms
		// elapsed give 1.5.
		float newScale = startScale + (deltaScale * currentMs);
		base.zoomTo(newScale, centerX, centerY);

		if (currentMs < durationMs) {
			base.handler.post(this);
		}
	}
}
