/*
 * Applies a layout's final visibility when its animation ends: GONE when hideOnEnd is set, VISIBLE
 * otherwise. The start and repeat callbacks do nothing.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

final class VisibilityAnimationListener
  implements Animation.AnimationListener
{
  /**
   * Fixed at construction, so one listener always applies the same outcome.
   */
  final boolean hideOnEnd;
  
  final LinearLayout layout;
  
  VisibilityAnimationListener(boolean hideOnEnd, LinearLayout layout)
  {
    this.hideOnEnd = hideOnEnd;
    this.layout = layout;
  }
  
  @Override
  public final void onAnimationStart(Animation animation) {}
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // Visibility changes only once the animation ends.
    if (this.hideOnEnd) {
      // GONE also frees the layout's space, unlike INVISIBLE.
      this.layout.setVisibility(View.GONE);
    } else {
      this.layout.setVisibility(View.VISIBLE);
    }
  }
}
