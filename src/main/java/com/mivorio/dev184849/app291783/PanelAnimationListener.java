/*
 * Sets the sliding panel to GONE when its animation ends; start and repeat events are ignored.
 */
package com.mivorio.dev184849.app291783;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the panel once its animation has run.
 */
final class PanelAnimationListener implements Animation.AnimationListener {
	final SlidingPanel panel;

	PanelAnimationListener(SlidingPanel aPanel) {
		panel = aPanel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE also removes the panel's space from the layout.
		panel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
