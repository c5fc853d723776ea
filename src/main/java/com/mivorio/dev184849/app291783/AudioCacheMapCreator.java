/*
 * Parcelable creator for AudioCacheMap: rebuilds one through its Parcel constructor and allocates
 * typed arrays.
 */
package com.mivorio.dev184849.app291783;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
	@Override
	public final AudioCacheMap createFromParcel(Parcel in) {
		return new AudioCacheMap(in);
	}

	@Override
	public final AudioCacheMap[] newArray(int size) {
		return new AudioCacheMap[size];
	}
}
