/*
 * Holds the book list fragment's category list and lets only one CategoryListTask run at a time,
 * guarded by the loading flag. The task clears the flag through resetLoading() when it delivers
 * its result, and cancelLoading() clears it when a task is held. isReady() reports whether the
 * stored list is non-empty.
 */
package com.quararex.cloudary.fragment;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

/**
 * Implements the {@link ReadinessCheck} contract by delegating to the
 * fragment's data-state predicate.
 */
final class CategoryListLoader implements com.quararex.cloudary.baseactivity.ReadinessCheck {
	final com.quararex.cloudary.fragment.BookListFragment fragment;

	private com.quararex.cloudary.fragment.CategoryListTask task;

	private java.util.ArrayList categories;
	private boolean loading;

	public CategoryListLoader(com.quararex.cloudary.fragment.BookListFragment p_bookListFragment) {
		super();
		fragment = p_bookListFragment;
		categories = null;
		loading = false;
	}

	public final java.util.ArrayList getCategories() {
		return categories;
	}

	public final void setCategories(java.util.ArrayList p_categories) {
		categories = p_categories;
	}

	public final void resetLoading() {
		loading = false;
	}

	/**
	 * A call made while loading is ignored, so repeated triggers don't start parallel tasks.
	 */
	public final void loadCategories(android.app.Activity p_activity) {
		if (!loading) {
			loading = true;
			task = new com.quararex.cloudary.fragment.CategoryListTask(fragment, p_activity);
			task.execute(new java.lang.Void[] {});
		}
	}

	/**
	 * Acts only when the flag is set and a task is held. The task is cancelled with interruption
	 * allowed, and the reference is dropped.
	 */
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
		return com.quararex.cloudary.fragment.BookListFragment.hasData(categories);
	}
}
