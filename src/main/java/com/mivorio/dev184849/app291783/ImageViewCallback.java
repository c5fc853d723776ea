/*
 * Sets a loaded drawable on an ImageView that it holds by soft reference, so the callback does not
 * keep the view from being collected.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Callback for dispatching loaded images to the given ImageView.
 */
public final class ImageViewCallback implements ImageCallback {
	public ImageViewCallback(ImageView view, String expectedUrl) {
		viewRef = new SoftReference<ImageView>(view);
		this.expectedUrl = expectedUrl;
	}

	private final SoftReference viewRef;
	private final String expectedUrl;

	@Override
	public final void onImageLoaded(Drawable loadedDrawable) {
		ImageView view = (ImageView) viewRef.get();
		if (view != null) {
			String tag = (String) view.getTag();
			// An untagged view accepts any image; a tagged view accepts only its own URL, compared
			// ignoring case. The tag is then cleared.
			boolean match = tag == null ? true : tag.equalsIgnoreCase(expectedUrl);
			if (match) {
				view.setImageDrawable(loadedDrawable);
				view.setTag(null);
			}
		}
	}
}
