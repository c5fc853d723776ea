package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;

/**
 * Caches drawables against integer ids.
 */
public interface DrawableCache {

	/**
	 * Gets a previously put value from the cache.
	 * 
	 * @param key (the id to filter by).
	 * @return the drawable, or null if not available.
	 */
	Drawable getDrawable(int key);
	
	/**
	 * Set a drawable in the cache.
	 *
	 * @param key (the id to add against).
	 * @param value (the drawable to put in the cache).
	 */
	void putDrawable(int key, Drawable value);

	/**
	 * Check if the cache contains a drawable associated with the key.
	 * 
	 * @param key (the id to filter by).
	 * @return true if exists in the cache, false otherwise.
	 */
	boolean contains(int key);
}
