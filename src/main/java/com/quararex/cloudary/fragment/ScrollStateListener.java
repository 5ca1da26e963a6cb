/*
 * Scroll listener for BookListFragment that pauses image loading and shows the scrollbar while the
 * list moves. When scrolling stops, it turns loading back on, refreshes the adapter, and saves the
 * first visible position and its top offset into the fragment.
 */
package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.quararex.cloudary.util.Logger;

import unnamed.ImageLoader;

/**
 * 滚动状态监听器
 */
final class ScrollStateListener implements AbsListView.OnScrollListener{
	
	final BookListFragment fragment;
	
	ScrollStateListener(BookListFragment fragment) {
		this.fragment = fragment;
	}
	
	 @Override
	    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    }

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			View topView;
            int top;
            this.fragment.bookListView.setVerticalScrollBarEnabled(false);
            
            ImageLoader loader = this.fragment.impressionTracker;
            loader.setLoadingEnabled(true);
            
            // Makes the list rebind its visible rows now that the image loader is enabled again.
            this.fragment.listAdapter.notifyDataSetChanged();
            Logger.getInstance().debug(this.fragment.tag, "scroll is idle");

            
            this.fragment.scrolledX = this.fragment.bookListView.getFirstVisiblePosition();
            
            // getChildAt(0) is null when the list shows no rows, and the offset then falls back to
            // 0.
            topView = this.fragment.bookListView.getChildAt(0);
            if (topView != null) {
            	top = topView.getTop();
            } else {
                top = 0;
            }
            
            this.fragment.scrolledY = top;
            
            Logger.getInstance().debug(this.fragment.tag,
                "mScrolledX=" + this.fragment.scrolledX + ",mScrolledY=" + this.fragment.scrolledY);
        } else {
        	// Covers both touch scrolling and flinging.
        	this.fragment.bookListView.setVerticalScrollBarEnabled(true);
            this.fragment.impressionTracker.setLoadingEnabled(false);
        }
		
	}
}
