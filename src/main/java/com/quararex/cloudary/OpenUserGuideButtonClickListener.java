package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class OpenUserGuideButtonClickListener implements View.OnClickListener
{
  final PageCouponListActivity activity;
  
  OpenUserGuideButtonClickListener(PageCouponListActivity paramPageCouponListActivity)
  {
    this.activity = paramPageCouponListActivity;
  }
  
  /**
   * Opens the coupon user guide screen, the same as OpenUserGuideClickListener.
   */
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, PageCouponUserGuide.class);
    this.activity.startActivity(localIntent);
  }
}
