package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads drawables in a background thread from the activity icons array
 * resource and delivers them on the UI thread.
 */
public final class IconLoader {

	/**
	 * The handler binds to the looper of the constructing thread, so deliveries run on that
	 * thread.
	 */
	final Handler handler = new Handler();
	final LoadQueueRunnable loaderRunnable = new LoadQueueRunnable(this);
	Thread loaderThread = new Thread(loaderRunnable);
	final DrawableCache drawableCache;
	final ArrayList queue;
	/**
	 * The TypedArray is held weakly. LoadQueueRunnable reloads it from resources when the
	 * reference is cleared.
	 */
	WeakReference iconArrayRef = null;
	private int iconArrayResId = 0;
	WeakReference contextRef = null;
	
	/**
	 * Instantiates a new icon loader object.
	 * 
	 * @param drawableCache drawable cache.
	 * @param context
	 */
	IconLoader(DrawableCache drawableCache, Context context) {
		this.drawableCache = drawableCache;
		this.queue = new ArrayList();
		this.iconArrayResId = R.array.activity_icons;
		this.contextRef = new WeakReference(context);
		
		/* Load the icon array */
		Resources resources = context.getResources();
		if (resources != null) {
			// An array from obtainTypedArray needs recycle; recycleIcons does that.
			this.iconArrayRef = new WeakReference(resources.obtainTypedArray(R.array.activity_icons));
		}
	}

	/**
	 * Queues a request for the icon at index; the callback gets it on the constructing thread.
	 */
	public final void loadIcon(int index, DrawableCallback callback) {
		LoadRequest request = new LoadRequest(this);
		request.index = index;
		request.drawableCallback = callback;
		synchronized (loaderRunnable) {
			queue.add(request);
		}
		if (loaderThread.getState() != Thread.State.NEW) {
			loaderThread = new Thread(loaderRunnable);
		}
		loaderThread.start();
	}

	/**
	 * Recycles the icon array, if it is still held.
	 */
	public final void recycleIcons() {
		if (iconArrayRef != null) {
			TypedArray iconArray = (TypedArray)iconArrayRef.get();
			if (iconArray != null) {
				iconArray.recycle();
			}
		}
	}
	
	/**
	 * Reloads the stock icons from resources. 
	 * 
	 * @param resources
	 */
	public final void reloadIcons(Resources resources) {
		// The old array is recycled before the reference is replaced.
		recycleIcons();
		if (resources != null) {
			iconArrayRef = new WeakReference(resources.obtainTypedArray(iconArrayResId));
		}
	}
}
