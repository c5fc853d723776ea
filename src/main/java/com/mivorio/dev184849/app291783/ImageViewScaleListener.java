/*
 * Applies pinch steps to an ImageViewTouch. Each step multiplies the stored scale factor, clamps
 * the result to between 0.9 and the max zoom, zooms about the focus point and marks the view as
 * scaled.
 */
package com.mivorio.dev184849.app291783;

final class ImageViewScaleListener implements ScaleCallback {
	ImageViewScaleListener(ImageViewTouch aView) {
		view = aView;
	}

	final ImageViewTouch view;

	@Override
	public final boolean onScale(float scaleFactor, float focusX, float focusY) {
		view.scaled = true;
		float scale = view.currentScaleFactor;
		scale *= scaleFactor;
		scale = Math.min(view.getMaxZoom(), Math.max(scale, 0.9F));
		view.zoomTo(scale, focusX, focusY);
		view.currentScaleFactor = Math.min(view.getMaxZoom(), Math.max(scale, 0.9F));
		view.zoomDirection = 1;
		view.invalidate();
		return true;
	}
}
