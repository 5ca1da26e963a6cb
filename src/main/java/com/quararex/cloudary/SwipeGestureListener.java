/*
 * Closes the book detail page on a mostly horizontal left-to-right fling, after setting the
 * slide-out animation on the detail list.
 */
package com.quararex.cloudary;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final PageBookDetail detail;
  
  private SwipeGestureListener(PageBookDetail detail)
  {
    this.detail = detail;
  }
  
  SwipeGestureListener(PageBookDetail detail, byte unused)
  {
    this(detail);
  }
  
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    float dx = Math.abs(e1.getX() - e2.getX());
    float dy = Math.abs(e1.getY() - e2.getY());
    // A horizontal distance of 80 pixels or less goes to the default handling.
    if (dx <= 80.0F) {
      return super.onFling(e1, e2, velocityX, velocityY);
    }
    // Ignore flings that are mostly vertical.
    if (Math.abs(dx / Math.pow(dx * dx + dy * dy, 0.5D)) < 0.75D) {
      return false;
    }
    // A difference of -80 or less means the finger moved right. A leftward fling still returns
    // true and is used up with no action.
    if (e1.getX() - e2.getX() <= -80.0F)
    {
      Animation animation = AnimationUtils.loadAnimation(this.detail, R.anim.slide_left_out);
      this.detail.detailList.setAnimation(animation);
      this.detail.finish();
    }
    return true;
  }
}
