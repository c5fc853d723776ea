package com.mivorio.dev184849.app291783;

import android.graphics.drawable.Drawable;

/* Classes that use the loader need to implement this callback. */
public interface DrawableCallback {
	/**
	 * The icon loader calls this through its handler, with a non-null drawable.
	 */
	void onDrawableLoaded(Drawable drawable);
}
