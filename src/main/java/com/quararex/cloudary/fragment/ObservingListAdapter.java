/*
 * List adapter built on LoadMoreListAdapter that gives position getCount() view type 0 and every
 * other position type 1. It also refreshes through its handler whenever an Observable it is
 * registered with reports a change. RecommendListFragment registers a different adapter with
 * ResourceManager, so this class depends on its own caller to register it.
 */
package com.quararex.cloudary.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * List adapter that refreshes itself when an observed object changes.
 */
public final class ObservingListAdapter extends unnamed.LoadMoreListAdapter implements java.util.Observer {
	final com.quararex.cloudary.fragment.BookListFragment fragment;

	public ObservingListAdapter(
			com.quararex.cloudary.fragment.BookListFragment p_bookListFragment,
			final android.content.Context p_context,
			final unnamed.CallbackHandler p_FragmentCallbackHandler) {
		super(p_context, p_FragmentCallbackHandler);
		fragment = p_bookListFragment;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		// Type 0 returns convertView unchanged, possibly null. Other positions reuse convertView
		// or get a new zero-sized TextView.
		View result = convertView;
		final int type = getItemViewType(index);
		if (type != 0) {
			if (convertView == null) {
				TextView holder = new TextView(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(0, 0);
				holder.setLayoutParams(lp);
				result = holder;
			}
		}

		return result;
	}

	@Override
	public final int getItemViewType(int index) {
		getCount();
		int result = 1;
		if (index == getCount())
			result = 0;
		return result;
	}

	@Override
	public final int getViewTypeCount() {
		// getItemViewType returns only 0 or 1, and Android requires every type to be below this
		// count.
		return 3;
	}

	@Override
	public final void update(java.util.Observable observable, java.lang.Object data) {
		// If there is no handler, the change is not applied.
		if (this.handler != null)
			this.handler.post(new NotifyDataSetChangedRunnable(this));
	}
}
