/*
 * Keeps bitmaps by URL in a HashMap of soft references, so the bitmaps can be reclaimed. contains
 * still reports a reclaimed entry, and get then returns null for it.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryImageCache implements ImageCache {
	private final HashMap map = new HashMap();

	@Override
	public final Bitmap get(String url) {
		SoftReference<Bitmap> ref = (SoftReference<Bitmap>) map.get(url);
		return ref.get();
	}

	@Override
	public final void put(String url, Bitmap bitmap) {
		map.put(url, new SoftReference<Bitmap>(bitmap));
	}

	@Override
	public final boolean contains(String url) {
		return map.containsKey(url);
	}
}
