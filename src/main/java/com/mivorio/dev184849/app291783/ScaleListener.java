/*
 * Relays the platform ScaleGestureDetector's scale steps to the outer detector's listener, passing
 * factor and focus point and returning the listener's answer, which tells the platform detector
 * whether the step was handled.
 */
package com.mivorio.dev184849.app291783;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ScaleTouchDetector outer;

	ScaleListener(ScaleTouchDetector outer) {
		super();
		this.outer = outer;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		ScaleCallback callback = outer.listener;
		return callback.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
	}
}
