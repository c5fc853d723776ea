/*
 * Rebuilds SlidingPanel.SavedState objects from a Parcel and makes typed arrays of them.
 */
package com.mivorio.dev184849.app291783;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new SlidingPanel.SavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SlidingPanel.SavedState[size];
	}
}
