package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Loads images by URL on one background thread and caches them. Cached images are returned at
 * once.
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getName();

	private ImageLoader(ImageCache aCache) {
		cache = aCache;
		pendingRequests = new ArrayList();
	}

	public static ImageLoader create() {
		ImageCache cache = new MemoryImageCache();
		return new ImageLoader(cache);
	}

	final ImageCache cache;
	final ArrayList pendingRequests;
	/**
	 * Created on the thread that builds the loader, which needs a Looper. All callbacks are posted
	 * to that thread.
	 */
	final Handler handler = new Handler();
	private final LoaderRunnable loaderRunnable = new LoaderRunnable(this);
	Thread loaderThread = new Thread(loaderRunnable);

	/**
	 * Returns a drawable only when the cache still holds the bitmap. Otherwise it returns null and
	 * delivers through the callback later.
	 */
	public final Drawable load(String url, ImageCallback callback) {
		if (cache.contains(url)) {
			Bitmap cached = cache.get(url);
			if (cached != null) {
				return new BitmapDrawable(cached);
			}
		}

		LoadRequest request = new LoadRequest(this);
		request.url = url;
		request.callback = callback;

		synchronized (pendingRequests) {
			pendingRequests.add(request);

			// A finished Thread can't be restarted, so a new one is made. While running, the
			// existing loop is relied on to take the queued request; a loop that found the queue
			// empty has left a new Thread in its place.
			if (loaderThread.getState() == Thread.State.NEW) {
				loaderThread.start();
			} else if (loaderThread.getState() == Thread.State.TERMINATED) {
				loaderThread = new Thread(loaderRunnable);
				loaderThread.start();

			}
		}

		return null;
	}
}
