package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A zoomable image: pinches scale it, double taps step the zoom, flings and drags pan it.
 */
public class ImageViewTouch extends ImageViewTouchBase {
	final TouchDetector scaleDetector;
	final GestureDetector gestureDetector;
	float currentScaleFactor = 1F;
	boolean scaled;
	int zoomDirection = 1;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleTouchDetector(context);
		scaleDetector.listener = new ImageViewScaleListener(this);
		gestureDetector = new GestureDetector(context, new ImageViewGestureListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isScaling()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** Steps up by a third of maxZoom while two more steps fit, then to maxZoom, then back to 1. */
	float nextDoubleTapScale(float scale, float maxZoom) {
		if (zoomDirection == 1) {
			float step = maxZoom / 3F;
			if (scale + step * 2 <= maxZoom) {
				return scale + step;
			}
			zoomDirection = -1;
			return maxZoom;
		}
		zoomDirection = 1;
		return 1F;
	}

	/** Hook run after a long press was passed on as a long click; nothing more here. */
	static void onLongClickPerformed() {
	}
}
