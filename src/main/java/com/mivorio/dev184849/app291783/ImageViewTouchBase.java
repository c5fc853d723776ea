/*
 * Zooms and pans an image view through one shared matrix, which getScale reads back and zoomTo,
 * panBy and the animation runnables change. zoomTo scales about a point, capped at getMaxZoom,
 * then asks getCenter for the move that recentres the image or pushes it back against the view's
 * edges. Animations are posted on handler with their start time and a rate per millisecond.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView zoomed and panned through one matrix; animations step on handler.
 */
public class ImageViewTouchBase extends ImageView {
	static final float MAX_ZOOM = 4F;
	final Handler handler = new Handler();
	final Matrix matrix = new Matrix();
	private final float[] values = new float[9];

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the MATRIX scale type makes the view draw with setImageMatrix; any other type would
		// ignore the matrix.
		setScaleType(ScaleType.MATRIX);
	}

	public float getScale() {
		matrix.getValues(values);
		// The x scale stands for both axes because zoomTo scales x and y by the same factor.
		return values[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	void zoomTo(float scale, float centerX, float centerY) {
		// Delta is the factor that takes the current scale to the target; for example, target 2 at
		// current 1.5 gives 1.333. Capping first keeps the result at or below MAX_ZOOM.
		float delta = Math.min(scale, getMaxZoom()) / getScale();
		matrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(matrix);
		// The scaled image may now be off-centre or leave a gap at an edge, so getCenter's
		// correction is applied straight away.
		RectF center = getCenter();
		panBy(center.left, center.top);
	}

	void panBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	void scrollBy(float x, float y) {
		panBy(x, y);
	}

	/** The move (left, top) that centres a smaller image or closes a gap at an edge. */
	RectF getCenter() {
		Drawable d = getDrawable();
		if (d == null) {
			return new RectF();
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return new RectF(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()), 0, 0);
	}

	/**
	 * A smaller image is centred: start 10, end 110 and size 300 give (300 - 100) / 2 - 10 = 90. A
	 * larger image closes a gap at the start by moving back by start, or a gap at the end by
	 * moving size - end; otherwise it returns 0.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	void animateZoomTo(float scale, float centerX, float centerY, float durationMs) {
		float start = getScale();
		// The rate is the scale change per millisecond, so going from 1 to 3 over 300 ms gives
		// about 0.00667.
		handler.post(new AnimateScaleRunnable(this, durationMs, System.currentTimeMillis(), start,
				(scale - start) / durationMs, centerX, centerY));
	}

	void animateScrollBy(float dx, float dy) {
		handler.post(new AnimateScrollRunnable(this, System.currentTimeMillis(), dx, dy));
	}
}
