/*
 * Posted by the loader after a decode, it hands the new bitmap to the request's callback as a
 * drawable, and skips requests that have no callback.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverDecodedRunnable implements Runnable {

	DeliverDecodedRunnable(LoaderRunnable aWorker, LoadRequest aRequest, Bitmap aBitmap) {
		worker = aWorker;
		request = aRequest;
		bitmap = aBitmap;
	}

	final LoaderRunnable worker;
	final LoadRequest request;
	final Bitmap bitmap;

	@Override
	public final void run() {
		if (request.callback != null) {
			request.callback.onImageLoaded(new BitmapDrawable(bitmap));
		}
	}
}
