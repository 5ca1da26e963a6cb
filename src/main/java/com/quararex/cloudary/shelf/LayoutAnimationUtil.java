/*
 * Starts an expand or collapse animation on a layout and attaches a listener that sets the final
 * visibility when the animation ends. ExpandAnimation receives the inverse of hide, so hide = true
 * collapses the layout and leaves it GONE.
 */
package com.quararex.cloudary.shelf;

import android.widget.LinearLayout;

import unnamed.ExpandAnimation;

public final class LayoutAnimationUtil
{
  public static void animateLayout(LinearLayout layout, boolean hide)
  {
    ExpandAnimation animation = new ExpandAnimation(layout, !hide);
    animation.setAnimationListener(new VisibilityAnimationListener(hide, layout));
    layout.startAnimation(animation);
  }
}
