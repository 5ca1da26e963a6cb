/*
 * Keeps the accumulated recommendation items for RecommendListFragment and lets only one
 * RecommendListTask run at a time through the loading flag. The task clears the flag with
 * finishLoading() and appends results through addItems(), which starts over when the fragment's
 * page is 1. The items list is created once and never replaced, so the adapter can hold it
 * directly.
 */
package com.quararex.cloudary.fragment;

final class RecommendListLoader implements com.quararex.cloudary.baseactivity.ReadinessCheck {
	final com.quararex.cloudary.fragment.RecommendListFragment fragment;

	private com.quararex.cloudary.fragment.RecommendListTask task;

	private java.util.ArrayList items;
	private boolean loading;

	public RecommendListLoader(
			com.quararex.cloudary.fragment.RecommendListFragment p_bookListFragment) {
		super();
		fragment = p_bookListFragment;

		items = new java.util.ArrayList();
		loading = false;
	}

	public final java.util.ArrayList getItems() {
		return items;
	}

	/**
	 * 追加推荐书籍，第一页时先清空
	 */
	public final void addItems(java.util.ArrayList newItems) {
		// Relies on the task having already advanced fragment.page. Example: the first fetch moves
		// page from 0 to 1, so the old items are cleared before the new ones are appended.
		if (fragment.page == 1) {
			items.clear();
		}
		items.addAll(newItems);
	}

	public final void finishLoading() {
		loading = false;
	}

	/**
	 * 异步加载推荐书籍数据
	 */
	public final void loadRecommendations() {
		if (!loading) {
			loading = true;
			// The byte argument only selects the package-visible constructor, and its value is not
			// used.
			task = new RecommendListTask(fragment, (byte) 0);
			task.execute(new Void[] {});
		}
	}

	public final void cancelLoading() {
		if (loading) {
			if (task != null) {
				loading = false;
				task.cancel(true);
				task = null;
			}
		}
	}

	@Override
	public final boolean isReady() {
		return com.quararex.cloudary.fragment.RecommendListFragment.hasData(items);
	}
}
