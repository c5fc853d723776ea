/*
 * Turns gestures on an ImageViewTouch into zoom, pan and click actions. A double tap animates to
 * the next zoom step. Fling and scroll pan only for single-pointer gestures made outside a pinch.
 * Taps and long presses are passed on as clicks.
 */
package com.mivorio.dev184849.app291783;

import android.view.GestureDetector;
import android.view.MotionEvent;

// This is the gesture detector listener
final class ImageViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageViewTouch view;

	ImageViewGestureListener(ImageViewTouch aView) {
		view = aView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		float scale = view.getScale();
		float target = view.nextDoubleTapScale(scale, view.getMaxZoom());
		// The target is clamped to between 0.9 and the max zoom, then stored as currentScaleFactor
		// so that a later pinch starts from it.
		float targetScale = Math.min(view.getMaxZoom(), Math.max(target, 0.9F));
		view.currentScaleFactor = targetScale;
		view.animateZoomTo(targetScale, e.getX(), e.getY(), 200F);
		view.invalidate();
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the down event was not seen, as in onScroll.
		if (e1 == null || e2 == null) {
			return false;
		}
		if (!(e1.getPointerCount() > 1) && !(e2.getPointerCount() > 1) && !view.scaleDetector.isScaling()) {
			// A third of the fling velocity becomes the pan distance: a fling of 1500 px/s pans
			// 500 px.
			float diffX = velocityX / 3F;
			float diffY = velocityY / 3F;
			view.animateScrollBy(diffX, diffY);
			view.invalidate();
			return super.onFling(e1, e2, velocityX, velocityY);
		} else {
			return false;
		}
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		// A long press is ignored once a pinch has set scaled.
		if (!view.scaled) {
			view.performLongClick();
			ImageViewTouch.onLongClickPerformed();
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || view.scaleDetector.isScaling()) {
			return false;
		}
		// The image is not panned at scale 1.0.
		if (view.getScale() == 1.0F) {
			return false;
		}
		// onScroll reports the old position minus the new one, so negating it makes the image
		// follow the finger.
		view.scrollBy(-distanceX, -distanceY);
		view.invalidate();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return view.performClick() ? true : super.onSingleTapConfirmed(e);
	}
}
