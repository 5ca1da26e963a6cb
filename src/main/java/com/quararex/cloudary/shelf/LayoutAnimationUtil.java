package com.quararex.cloudary.shelf;

import android.widget.LinearLayout;

import unnamed.ExpandAnimation;

public final class LayoutAnimationUtil
{
  /**
   * The animation gets the inverted flag; the listener sets final visibility, hiding when the flag
   * is true.
   */
  public static void animateLayout(LinearLayout paramLinearLayout, boolean paramBoolean)
  {
    ExpandAnimation localExpandAnimation = new ExpandAnimation(paramLinearLayout, !paramBoolean);
    localExpandAnimation.setAnimationListener(new VisibilityAnimationListener(paramBoolean, paramLinearLayout));
    paramLinearLayout.startAnimation(localExpandAnimation);
  }
}
