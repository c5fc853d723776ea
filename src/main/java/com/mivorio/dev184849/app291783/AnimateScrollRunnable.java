/*
 * Animates a pan over a fixed 500 ms by reposting itself on the view's handler. Each frame asks
 * Interpolator for the total offset so far and pans only by the change since the previous frame.
 * Once the time is up, the image is recentered.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.RectF;

final class AnimateScrollRunnable implements Runnable {
	final ImageViewTouchBase base;
	final float targetX;
	final float targetY;
	final long startTime;
	final float durationMs;
	float currentX;
	float currentY;

	AnimateScrollRunnable(ImageViewTouchBase aBase, long aStartTime, float xDiff, float yDiff) {
		base = aBase;
		durationMs = 500F;
		startTime = aStartTime;
		targetX = xDiff;
		targetY = yDiff;
		currentX = 0.0F;
		currentY = 0.0F;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		float currentMs = Math.min(durationMs, (float) (now - startTime));
		float newX = Interpolator.interpolate(currentMs, targetX, durationMs);
		float newY = Interpolator.interpolate(currentMs, targetY, durationMs);
		// currentX and currentY hold the offset already applied, so only the difference from them
		// is passed to panBy.
		base.panBy(newX - currentX, newY - currentY);

		currentX = newX;
		currentY = newY;
		if (currentMs < durationMs) {
			base.handler.post(this);
		} else {
			// After the final frame, a nonzero left or top from getCenter is applied with
			// scrollBy.
			RectF rect = base.getCenter();
			if (rect.left != 0.0F || rect.top != 0.0F) {
				base.scrollBy(rect.left, rect.top);
			}
		}
	}
}
