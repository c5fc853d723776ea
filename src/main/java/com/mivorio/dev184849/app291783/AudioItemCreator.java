/*
 * Parcelable creator for AudioItem: rebuilds one through its Parcel constructor and allocates
 * typed arrays.
 */
package com.mivorio.dev184849.app291783;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
	@Override
	public final AudioItem createFromParcel(Parcel in) {
		return new AudioItem(in);
	}

	@Override
	public final AudioItem[] newArray(int size) {
		return new AudioItem[size];
	}
}
