/*
 * Base for gesture detectors that consume touch events and report scale steps to the
 * package-visible listener.
 */
package com.mivorio.dev184849.app291783;

import android.view.MotionEvent;

public abstract class TouchDetector {
	ScaleCallback listener;
	
	public abstract boolean onTouchEvent(MotionEvent ev);
	public abstract boolean isScaling();
}
