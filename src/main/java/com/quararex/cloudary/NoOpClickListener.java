package com.quararex.cloudary;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
  final PageCouponListActivity activity;
  
  NoOpClickListener(PageCouponListActivity paramPageCouponListActivity)
  {
    this.activity = paramPageCouponListActivity;
  }
  
  /**
   * Takes the click and does nothing.
   */
  public final void onClick(View paramView) {}
}
