package com.quararex.cloudary.fragment;

import android.content.Context;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

import java.util.ArrayList;

/**
 * Holds the accumulated books and at most one running task.
 */
final class PromotionListLoader implements ReadinessCheck {

	private ArrayList items;
	private PromotionListTask task;
	private boolean loading;
	final PromotionListFragment fragment;

	public PromotionListLoader(PromotionListFragment recommendListFragment2) {
		fragment = recommendListFragment2;
		items = new ArrayList();
		loading = false;
	}

	public ArrayList getItems() {
		return items;
	}

	public void addItems(ArrayList items) {
		// Page 1 replaces the list. Every later page appends to it.
		if (fragment.page == 1) {
			this.items.clear();
		}
		this.items.addAll(items);
	}

	public void resetLoading() {
		loading = false;
	}

	public void startLoad(Context context) {
		// loading stays true until onPostExecute calls resetLoading or cancelLoad clears it.
		if (!loading) {
			loading = true;
			task = new PromotionListTask(fragment, context);
			task.execute(new Void[0]);
		}
	}

	public void cancelLoad() {
		if (loading && task != null) {
			loading = false;
			// After cancel, AsyncTask runs onCancelled instead of onPostExecute, which is why
			// loading is cleared here.
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public boolean isReady() {
		return PromotionListFragment.hasData(items);
	}
}
