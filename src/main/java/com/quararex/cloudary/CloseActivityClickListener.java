package com.quararex.cloudary;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener
{
  final PageCouponListActivity activity;
  
  CloseActivityClickListener(PageCouponListActivity paramPageCouponListActivity)
  {
    this.activity = paramPageCouponListActivity;
  }
  
  /**
   * Closes the coupon list screen.
   */
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
