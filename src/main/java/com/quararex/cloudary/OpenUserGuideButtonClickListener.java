/*
 * Opens the coupon user guide screen from the coupon list activity with an explicit intent when
 * its view is clicked.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class OpenUserGuideButtonClickListener implements View.OnClickListener
{
  final PageCouponListActivity activity;
  
  OpenUserGuideButtonClickListener(PageCouponListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity, PageCouponUserGuide.class);
    this.activity.startActivity(intent);
  }
}
