/*
 * Gives a request's callback the loader's cached bitmap, wrapped as a drawable.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverCachedRunnable implements Runnable {

	DeliverCachedRunnable(LoaderRunnable aWorker, LoadRequest aRequest) {
		worker = aWorker;
		request = aRequest;
	}

	final LoaderRunnable worker;
	final LoadRequest request;

	@Override
	public final void run() {
		// Nothing is delivered without a callback, or when the cached bitmap has since been
		// reclaimed.
		if (request.callback != null) {
			Bitmap bitmap = worker.loader.cache.get(request.url);
			if (bitmap != null) {
				request.callback.onImageLoaded(new BitmapDrawable(bitmap));
			}
		}
	}
}
