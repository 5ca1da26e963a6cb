/*
 * Loads one page of 20 recommended books off the main thread and merges it into
 * RecommendListFragment. doInBackground() advances fragment.page before the request and steps it
 * back on failure. onPostExecute() appends the items, decides from the total count whether more
 * pages remain, and refreshes the state view. The request and any error are kept in fields between
 * the two phases.
 */
package com.quararex.cloudary.fragment;

/**
 * Fetches one page of the recommendation list.
 */
final class RecommendListTask extends android.os.AsyncTask {
	private java.util.ArrayList request;
	private java.lang.Exception error;
	final com.quararex.cloudary.fragment.RecommendListFragment fragment;

	private RecommendListTask(
			com.quararex.cloudary.fragment.RecommendListFragment p_bookListFragment) {
		super();
		fragment = p_bookListFragment;
	}

	RecommendListTask(RecommendListFragment p_recommendListFragment,
			byte p_paramByte) {
		this(p_recommendListFragment);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final unnamed.PageResult recommend = (unnamed.PageResult) result;
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetRecommendListTask onPostExecute");
		// Cleared before the isAdded() check so that a later request can start even if this result is
		// dropped.
		fragment.dataLoader.finishLoading();
		if (fragment.isAdded()) {
			final java.lang.Exception err = error;
			if (recommend != null) {
				if (recommend.hasItemList()) {
					fragment.dataLoader.addItems(recommend.getItems());
					fragment.adapter.setItems(fragment.dataLoader.getItems());
					// The total count is stored through setSelectedIndex and compared below.
					// Example: a total of 45 against an adapter count of 20 gives 45 > 19, so
					// hasMore is set. A total of 19 or less against 20 shows the end text instead.
					fragment.adapter.setSelectedIndex(recommend.getTotalCount());
					fragment.adapter.notifyDataSetChanged();
					if (fragment.adapter.getSelectedIndex() > fragment.adapter
							.getCount() - 1)
						fragment.adapter.setHasMore(true);
					else
						fragment.adapter
								.showTailText(com.quararex.cloudary.R.string.common_notloadmore);
					// On page 1 the stack-from-bottom flag is forced on and then off, so it ends
					// as false.
					if (fragment.page == 1) {
						if (!fragment.recommendListView.isStackFromBottom()) {
							fragment.recommendListView.setStackFromBottom(true);
						}
						fragment.recommendListView.setStackFromBottom(false);
					}
				} else if (fragment.adapter.getSelectedIndex() > fragment.adapter
						.getCount() - 1) {
					fragment.adapter.setHasMore(true);
					fragment.adapter
							.showTailText(com.quararex.cloudary.R.string.common_retry);
					// No items came back, but the total says more exist, so the page is stepped
					// back and the next load asks for it again.
					fragment.page--;
				} else {
					fragment.adapter.setHasMore(false);
				}
			}
			// Fewer than 21 rows in the list view turn load-more off, overriding the branches
			// above. Example: getCount() 15 gives 14 < 20.
			if (fragment.recommendListView.getCount() - 1 < 20) {
				fragment.adapter.setHasMore(false);
			}

			fragment.hideLoading();
			fragment.showListState(fragment.dataLoader.getItems(), error,
					fragment.handler);
			final boolean failed = fragment.loadFailed;

			fragment.dataLoader.getItems();
			com.quararex.cloudary.util.AutoPayStats.report();
		}
	}

	@Override
	protected final void onPreExecute() {
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetRecommendListTask onPreExecute");
		fragment.showLoading();
	}

	/**
	 * 获取推荐书籍列表
	 */
	private unnamed.PageResult fetchRecommendations() {
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetRecommendListTask doInBackground");
		unnamed.PageResult noResult = null;
		try {
			// The page is advanced before the request is built, so each call asks for the next
			// page. Example: page 0 becomes 1 for the first fetch.
			fragment.page++;
			request = unnamed.RequestFactory
					.getBookList(16202215,
							fragment.page,
							20);
			unnamed.PageResult recommendsResult = unnamed.ApiClient
					.getInstance().requestBookResult(request);
			return recommendsResult;
		} catch (Exception e) {
			error = e;
			// Restores the page so that a retry asks for the same page again.
			fragment.page--;
			return noResult;
		}
	}

	@Override
	protected final void onCancelled() {
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetRecommendListTask onCancelled");
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchRecommendations();
	}
}
