/*
 * Holds a bitmap with a rotation in degrees and caches its size and the size of its rotated
 * bounding box. setBitmap recomputes both, while a null bitmap keeps the old sizes. Changing
 * rotation needs a call to computeSize to refresh them.
 */
package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotatedBitmap {
	int height;
	int width;
	int rotatedHeight;
	int rotatedWidth;
	Bitmap bitmap;

	public RotatedBitmap() {
		rotation = 0;
		setBitmap(null);
	}

	int rotation;

	// Size of the bitmap's bounding box after rotation.
	final void computeSize() {
		Matrix matrix = new Matrix();
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postRotate(rotation);
		matrix.postTranslate(halfWidth, halfWidth);

		// Example: a 100x50 bitmap at rotation 90 maps to a 50x100 box, giving rotatedWidth 50 and
		// rotatedHeight 100; the translations only move the box, not its size.
		RectF bounds = new RectF(0.0F, 0.0F, width, height);
		matrix.mapRect(bounds);

		// The cast truncates, so fractional sizes from angles such as 45 degrees are rounded down.
		rotatedWidth = ((int) bounds.width());
		rotatedHeight = ((int) bounds.height());
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			computeSize();
		}
	}
}
