/*
 * Stores and looks up bitmaps by URL for the image loader.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;

public interface ImageCache {
	Bitmap get(String url);

	void put(String url, Bitmap bitmap);

	boolean contains(String url);
}
