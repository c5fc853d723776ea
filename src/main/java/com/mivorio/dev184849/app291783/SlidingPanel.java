package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	/**
	 * Animation length in milliseconds; 300 when the attribute is absent.
	 */
	private int duration = 300;
	private boolean isOpen = false;
	private Animation fadeAnimation = null;
	
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);
	
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SlidingPanel, 0, 0);
		duration = a.getInt(0, 300);
		// The TypedArray must be recycled once its values have been read.
		a.recycle();

		
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

		String msg = ("SlidingPanel construct isOpen: " + isOpen);

	}

}
