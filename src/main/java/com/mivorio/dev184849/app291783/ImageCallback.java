/*
 * Receives a loaded image as a drawable once loading completes.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	void onImageLoaded(Drawable loadedDrawable);
}
