package com.mivorio.dev184849.app291783;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState
{
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	int savedValue;
	
	private SlidingPanel$SavedState(Parcel in)
	{
		super(in);
		// Must read in the same order as writeToParcel: base state first, then the int.
		savedValue = in.readInt();
	}
	
	// Package-visible entry point to the private constructor; the byte is unused
	SlidingPanel$SavedState(Parcel in, byte b) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		out.writeInt(savedValue);
	}

}
