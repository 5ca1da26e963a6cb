package com.quararex.cloudary;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Finishes the detail page on a mostly horizontal swipe to the right.
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final PageBookDetail detail;
  
  private SwipeGestureListener(PageBookDetail paramPageBookDetail)
  {
    this.detail = paramPageBookDetail;
  }
  
  /**
   * The byte argument is ignored and only selects this constructor.
   */
  SwipeGestureListener(PageBookDetail paramPageBookDetail, byte paramByte)
  {
    this(paramPageBookDetail);
  }
  
  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    float f1 = Math.abs(paramMotionEvent1.getX() - paramMotionEvent2.getX());
    float f2 = Math.abs(paramMotionEvent1.getY() - paramMotionEvent2.getY());
    // Moves of 80 px or less along X get the default handling.
    if (f1 <= 80.0F) {
      return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
    }
    // Ignore flings that are mostly vertical.
    if (Math.abs(f1 / Math.pow(f1 * f1 + f2 * f2, 0.5D)) < 0.75D) {
      // The ratio is the cosine of the swipe angle from horizontal. For example, dx 90 and dy 90
      // give about 0.71, which is rejected.
      return false;
    }
    // A start X minus end X of -80 or less means the finger moved right. Left swipes return true
    // without acting.
    if (paramMotionEvent1.getX() - paramMotionEvent2.getX() <= -80.0F)
    {
      Animation localAnimation = AnimationUtils.loadAnimation(this.detail, R.anim.slide_left_out);
      this.detail.detailList.setAnimation(localAnimation);
      this.detail.finish();
    }
    return true;
  }
}
