package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

/**
 * Caches drawables as bitmaps in an LRU cache, keyed by the id as a string.
 */
public final class LruDrawableCache implements DrawableCache {
	
	/**
	 * Keys are the int id as a decimal string; for example, 42 is stored as "42".
	 */
	private final LruCache cache;

	private WeakReference contextRef = null;
	/**
	 * Instantiates a new drawable cache based on LRU (Least Recently Used) algorithm.
	 */
	public LruDrawableCache(Context context) {
		cache = new LruCache(context);
		contextRef = new WeakReference(context);
	}
	
	@Override
	public final Drawable getDrawable(int key) {
		// use the base LruCache get String to retrieve the bitmap, it will return null if it does not exist
		final Bitmap bitmap = cache.get(Integer.toString(key));
		
		Resources resources = null;
		
		if (contextRef != null) {
			Context context = (Context)contextRef.get();
			if (context != null) {
				resources = context.getResources();
			}
		}

		// Returns null when the bitmap is missing or the context has been collected, even if a
		// bitmap is cached.
		return (bitmap != null && resources != null ? new BitmapDrawable(resources, bitmap) : null);
	}
	
	@Override
	public final void putDrawable(int key, Drawable value) {
		// add bitmap to the LruCache, it will make room for it if needed and remove the least recently used bitmap if cache is full
		Bitmap bitmap;
		
		// A BitmapDrawable's bitmap is stored as is. Other drawables are drawn into a new
		// ARGB_8888 bitmap.
		if (value instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)value).getBitmap();
		}
		else {
			int width = value.getIntrinsicWidth();
			// Drawables with no intrinsic size report -1. Sizes are clamped to 1 because
			// createBitmap rejects zero or negative dimensions.
			if (width <= 0) {
				width = 1;
			}
			int height = value.getIntrinsicHeight();
			if (height <= 0) {
				height = 1;
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// This changes the bounds of the caller's drawable.
			value.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			value.draw(canvas);
		}
		
		if (bitmap != null) {
			cache.set(Integer.toString(key), bitmap);
		}
	}

	@Override
	public final boolean contains(int key) {
		// This goes through get, so a check also counts as a use in LRU order.
		return (cache.get(Integer.toString(key)) != null);
	}
}
