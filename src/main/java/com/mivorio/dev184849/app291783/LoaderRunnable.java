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
			while (true) {
				LoadRequest request;
				// The queue is checked under the loader's lock, so a request queued as this loop
				// ends is taken by the new Thread left in its place.
				synchronized (loader.pendingRequests) {
					if (loader.pendingRequests.size() == 0) {
						loader.loaderThread = new Thread(this);
						return;
					}
					request = (LoadRequest) loader.pendingRequests.remove(0);
				}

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
