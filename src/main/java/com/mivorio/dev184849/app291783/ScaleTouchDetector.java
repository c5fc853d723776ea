/*
 * Implements TouchDetector on top of the platform ScaleGestureDetector: every touch event goes
 * straight to it, ScaleListener relays each scale step to the listener, and isScaling reports
 * whether a scale gesture is under way.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class ScaleTouchDetector extends TouchDetector {
	private ScaleGestureDetector scaleDetector;
	
    public ScaleTouchDetector(Context context) {
    	ScaleListener l = new ScaleListener(this);
    	scaleDetector = new ScaleGestureDetector(context, l);
    }

	@Override
	public final boolean isScaling() {
		return scaleDetector.isInProgress();
	}
	
	@Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return scaleDetector.onTouchEvent(ev);
	}
}
