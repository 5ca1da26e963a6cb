package com.quararex.cloudary;

import android.widget.AbsListView;

final class ScrollBarVisibilityListener implements AbsListView.OnScrollListener
{
  final PageCouponListActivity activity;
  
  ScrollBarVisibilityListener(PageCouponListActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * The scroll position is not used.
   */
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  
  // The scroll bar is only shown while the list is scrolling.
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // The bar hides when scrolling stops.
    if (scrollState == SCROLL_STATE_IDLE) {
      this.activity.listView.setVerticalScrollBarEnabled(false);
    } else {
      this.activity.listView.setVerticalScrollBarEnabled(true);
    }
  }
}
