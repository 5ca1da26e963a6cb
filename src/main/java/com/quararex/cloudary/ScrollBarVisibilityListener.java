package com.quararex.cloudary;

import android.widget.AbsListView;

final class ScrollBarVisibilityListener implements AbsListView.OnScrollListener
{
  final PageCouponListActivity activity;
  
  ScrollBarVisibilityListener(PageCouponListActivity paramPageCouponListActivity)
  {
    this.activity = paramPageCouponListActivity;
  }
  
  /**
   * The scroll position is not used.
   */
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
  
  // The scroll bar is only shown while the list is scrolling.
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // 0 is SCROLL_STATE_IDLE, so the bar hides when scrolling stops.
    if (paramInt == 0) {
      this.activity.listView.setVerticalScrollBarEnabled(false);
    } else {
      this.activity.listView.setVerticalScrollBarEnabled(true);
    }
  }
}
