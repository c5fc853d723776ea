/*
 * A WebView that reports whether its content can scroll further horizontally, using the protected
 * scroll offset, range and extent.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExtendedWebView(Context context) {
		super(context);
	}
	
	// returns whether the content can still scroll horizontally in the given direction
	public final boolean isHorizontallyScrollable(int direction) {
	    final int offset = computeHorizontalScrollOffset();
	    // The scrollable distance is the total width minus the visible width, and it is zero when
	    // the content fits.
	    final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
	    if (range == 0) return false;
	    if (direction < 0) {
	        return offset > 0;
	    } else {
	        // The last pixel counts as the end: with range 500 and offset 499 this returns false.
	        return offset < range - 1;
	    }
	}
}
