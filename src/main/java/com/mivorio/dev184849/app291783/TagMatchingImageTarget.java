package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Sets a loaded drawable on an image view only while the view's tag still
 * matches the expected id, so a recycled view is not given another item's image.
 */
public final class TagMatchingImageTarget implements DrawableCallback {

	/**
	 * Soft reference so a pending load does not keep the view from being collected.
	 */
	private final SoftReference imageRef;
	private final int tagId;

	public TagMatchingImageTarget(ImageView imageView, int tagId) {
		imageRef = new SoftReference(imageView);
		this.tagId = tagId;
	}
	
	@Override
	public final void onDrawableLoaded(Drawable drawable) {
		ImageView imageView = (ImageView)imageRef.get();
		
		if (imageView != null) {
			Object tag = imageView.getTag();
			
			// Only an Integer tag equal to tagId passes; any other tag means the view now shows
			// another item.
			if (tag != null && tag instanceof Integer) {
				Integer imageTag = (Integer)tag;
				if (imageTag.intValue() == tagId) {
					// The tag is cleared first, so a second delivery for the same id is ignored.
					imageView.setTag(null);
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}
}
