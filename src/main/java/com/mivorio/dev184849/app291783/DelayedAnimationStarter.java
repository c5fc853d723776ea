/*
 * Starts an animation on a view when run, holding the view only weakly so the pending runnable
 * does not keep it alive. It does nothing if the view was collected or is GONE.
 */
package com.mivorio.dev184849.app291783;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {
	private final WeakReference viewRef;
	private final Animation animation;

	public DelayedAnimationStarter(View view, Animation animation) {
		this.viewRef = new WeakReference(view);
		this.animation = animation;
	}

	@Override
	public final void run() {
		View view = (View)this.viewRef.get();
		Animation animation = this.animation;
		
		if (view != null && animation != null) {
			if (view.getVisibility() != View.GONE) {
				view.startAnimation(animation);
			}
		}
	}
}
