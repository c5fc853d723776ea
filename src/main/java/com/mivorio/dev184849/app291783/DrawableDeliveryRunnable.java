/*
 * Carries a drawable already loaded on the loader thread and passes it to the request's callback
 * when run on the handler's thread. Unlike the cached variant, it does not read the cache again,
 * and a null callback drops the drawable.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;

/**
 * Delivery Of A Drawable Loaded Concurrently From The Drawable Array.
 *
 */
final class DrawableDeliveryRunnable implements Runnable {
	final LoadQueueRunnable loader;
	final LoadRequest request;
	final Drawable drawable;
	
	DrawableDeliveryRunnable(LoadQueueRunnable loader, LoadRequest request, Drawable drawable) {
		this.loader = loader;
		this.request = request;
		this.drawable = drawable;
	}
	
	@Override
	public final void run() {
		if (request.drawableCallback != null) {
			request.drawableCallback.onDrawableLoaded(drawable);
		}
	}
}
