/*
 * Finishes the coupon list activity when its view is clicked and does nothing else.
 */
package com.quararex.cloudary;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener
{
  final PageCouponListActivity activity;
  
  CloseActivityClickListener(PageCouponListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
