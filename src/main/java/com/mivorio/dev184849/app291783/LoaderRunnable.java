package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;

final class LoaderRunnable implements Runnable {
	LoaderRunnable(ImageLoader aLoader) {
		loader = aLoader;
	}

	final ImageLoader loader;

	@Override
	public final void run() {
		// Every loader thread runs this same instance, so this lock stops two threads draining the
		// queue at once.
		synchronized (this) {
			while (loader.pendingRequests.size() > 0) {
				LoadRequest request = (LoadRequest) loader.pendingRequests.remove(0);

				if (loader.cache.contains(request.url) && loader.cache.get(request.url) != null) {
					loader.handler.post(new DeliverCachedRunnable(this, request));
				} else {
					// Requests are taken oldest first. A failed decode (null) gets no callback at
					// all.
					Bitmap bitmap = BitmapDecoder.decode(request.url);
					if (bitmap != null) {
						loader.cache.put(request.url, bitmap);
						loader.handler.post(new DeliverDecodedRunnable(this, request, bitmap));
					}
				}
			}
		}
	}
}
