/*
 * List view that keeps its own scroll listener installed on the base class and forwards every
 * callback to a listener supplied by callers, recording the latest scroll state on the way. Each
 * constructor installs the inner listener, and setOnScrollListener only stores the caller's
 * listener, so isScrolling stays accurate whatever the caller sets.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListviewWithScrollListener extends ListView {
	private OnScrollListener scrollListener; 
	private int scrollState;

	public ListviewWithScrollListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener();
	}
	
	public ListviewWithScrollListener(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollListener();
	}
	
	public ListviewWithScrollListener(Context context) {
		super(context);
		initScrollListener();
	}

	public  void setOnScrollListener(OnScrollListener listener)
	{
		this.scrollListener = listener;
	}

	/**
	 * True while the list is being dragged or is flinging, and false before any state change has
	 * been reported.
	 */
	public final boolean isScrolling(){
		return scrollState != OnScrollListener.SCROLL_STATE_IDLE;
	}
	
	private void initScrollListener() { 
		super.setOnScrollListener(new InnerScrollListener());  
	}
	
	private class InnerScrollListener implements OnScrollListener{
		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(scrollListener != null){
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int newState) {
			scrollState = newState;
			if(scrollListener != null){
				scrollListener.onScrollStateChanged(view, newState);
			}
		} 
	}
}
