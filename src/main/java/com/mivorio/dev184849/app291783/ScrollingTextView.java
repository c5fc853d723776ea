/*
 * Keeps a text view reporting itself as focused at all times: it always claims focus, and it
 * forwards focus changes to the superclass only when focus is gained, so any loss goes unseen.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView
{
	public ScrollingTextView(Context context)
	{
		super(context);
	}
	
	public ScrollingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Returns true even when the view holds no focus.
	 */
	@Override
	public boolean isFocused()
	{
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) 
	{
		// A lost-focus change (false) is dropped, so the superclass never handles it.
		if (focused == true)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public void onWindowFocusChanged(boolean focused) 
	{
		if (focused == true)
			super.onWindowFocusChanged(focused);
	}
}
