/*
 * Vertical LinearLayout subclass that reads an animation duration from its XML attributes, loads a
 * fade animation, and builds an animation listener bound to itself; SavedState carries one int
 * through a Parcel alongside the superclass view state.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	/**
	 * 300 is both the starting value and the fallback when the layout sets no duration attribute.
	 */
	private int duration = 300;
	private boolean isOpen = false;
	private Animation fadeAnimation = null;
	
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);
	
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The TypedArray must be recycled once read, which happens right after the one int is
		// taken from it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		duration = a.getInt(R.styleable.SlidingPanel_duration, 300);
		a.recycle();

		
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

	}

	/**
	 * Parcel-backed view state holding a single int after the superclass state.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int savedValue;

		SavedState(Parcel in)
		{
			super(in);
			// The int is read after the superclass state because writeToParcel writes it in that
			// same order; swapping either side would misalign the fields.
			savedValue = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(savedValue);
		}

	}
}
