/*
 * Animation listener that hides a view when the animation ends. It holds the view only weakly, so
 * the listener does not keep it alive, and if the view has been collected the end callback does
 * nothing. Start and repeat events are ignored.
 */
package com.mivorio.dev184849.app291783;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

// Sets the view to GONE once the animation ends.
final class VisibilityHider
  implements Animation.AnimationListener
{
  final WeakReference viewRef;
  final int goneVisibility;

  public VisibilityHider(View view)
  {
    this.viewRef = new WeakReference(view);
    this.goneVisibility = View.GONE;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    View view = (View)this.viewRef.get();
    if (view != null)
      view.setVisibility(this.goneVisibility);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
