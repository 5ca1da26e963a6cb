/*
 * Wraps a single notifyDataSetChanged call on a fixed adapter. ObservingListAdapter.update posts a
 * new instance for each change, so observer updates from any thread reach the adapter through its
 * handler.
 */
package com.quararex.cloudary.fragment;

/**
 * Triggers ObservingListAdapter.notifyDataSetChanged on the handler thread.
 */
final class NotifyDataSetChangedRunnable implements java.lang.Runnable {
	final com.quararex.cloudary.fragment.ObservingListAdapter adapter;

	NotifyDataSetChangedRunnable(
			com.quararex.cloudary.fragment.ObservingListAdapter p_observingListAdapter) {
		adapter = p_observingListAdapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
