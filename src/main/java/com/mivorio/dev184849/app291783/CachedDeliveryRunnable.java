/*
 * Runs on the icon loader's handler to pass a cached icon to the request's callback. It reads the
 * cache again when run and skips delivery if the callback is null or the entry has gone.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;

/**
 * Delivery Of A Drawable From The Cache.
 *
 */
final class CachedDeliveryRunnable implements Runnable {
	final LoadQueueRunnable loader;
	final LoadRequest request;
	
	CachedDeliveryRunnable(LoadQueueRunnable loader, LoadRequest request) {
		this.loader = loader;
		this.request = request;
	}
	
	@Override
	public final void run() {
		if (request.drawableCallback != null) {
			Drawable drawable = loader.owner.drawableCache.getDrawable(request.index);
			if (drawable != null) {
				request.drawableCallback.onDrawableLoaded(drawable);
			}
		}
	}
}
