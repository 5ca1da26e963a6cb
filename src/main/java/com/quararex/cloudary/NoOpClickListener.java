/*
 * A coupon list click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package com.quararex.cloudary;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
  final PageCouponListActivity activity;
  
  NoOpClickListener(PageCouponListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v) {}
}
