/*
 * Runs a batch of two or three list requests on a background thread and feeds the result back into
 * BookListFragment. onPreExecute() shows loading, doInBackground() builds the requests, optionally
 * using the fragment's first price item, and sends them. On the main thread, onPostExecute() then
 * resets the loader flag and updates the headers, adapter and state view. A failed fetch is stored
 * in error instead of being thrown, so onPostExecute() receives a null result together with the
 * exception.
 */
package com.quararex.cloudary.fragment;

/**
 * Loads the category collections of the book list in the background.
 */
final class CategoryListTask extends android.os.AsyncTask {
	final com.quararex.cloudary.fragment.BookListFragment fragment;

	/**
	 * Used only as the context for the error toast.
	 */
	android.app.Activity activity;

	/**
	 * Written in doInBackground() and read in onPostExecute(). AsyncTask makes fields written in
	 * the background visible in onPostExecute().
	 */
	java.lang.Exception error;

	@Override
	protected final void onPostExecute(final java.lang.Object result) {
		final java.util.ArrayList cates = (java.util.ArrayList) result;
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetCategoryListTask onPostExecute");
		// Cleared before the isAdded() check so that a new load can start even when this result is
		// dropped.
		fragment.dataSource.resetLoading();
		if (fragment.isAdded()) {
			final java.lang.Exception err = error;
			if (cates != null) {
				final int collections = cates.size();
				if (collections > 0) {
					com.quararex.cloudary.fragment.BookListFragment.updateHeaders(fragment, cates);
					// The list and paging come from the third collection (index 2). With only one
					// or two collections, just the headers are updated and the adapter is left
					// unchanged.
					if (collections >= 3) {
						final unnamed.PageResult hotCollection = (unnamed.PageResult) cates
								.get(2);
						final com.quararex.cloudary.fragment.CategoryListLoader loader = fragment.dataSource;
						final java.util.ArrayList imgCates = hotCollection
								.getItems();
						// Only the first item of that collection is kept. A null or empty item
						// list stores null instead of an empty list.
						java.util.ArrayList bookCate1 = new java.util.ArrayList();
						if (imgCates != null && imgCates.size() > 0) {
							Object firstItem = imgCates.get(0);
							bookCate1.add(firstItem);
						} else {
							bookCate1 = null;
						}
						loader.setCategories(bookCate1);
						fragment.listAdapter
								.setItems(fragment.dataSource.getCategories());
						fragment.listAdapter.notifyDataSetChanged();
						if (hotCollection.hasItems()) {
							fragment.listAdapter.setLoading(false);
						} else {
							fragment.listAdapter.showNoMore();
						}
						// On the first page a second load starts at once. The loader accepts it
						// because resetLoading() has already run above.
						if (fragment.pageIndex == 1) {
							fragment.dataSource.loadCategories(fragment.getActivity());
						}
					}
				} else {
					// A result with no collections only clears the adapter's loading state.
					fragment.listAdapter.setLoading(false);
				}
			}
			// The toast appears only when categories are already stored. Without stored data, the
			// error is passed to showListState() below.
			if (fragment.dataSource.getCategories() != null && err != null) {
				com.quararex.cloudary.util.ErrorToastUtil.showNetworkError(
						activity, err);
			}
			fragment.hideLoading();
			fragment.showListState(fragment.dataSource.getCategories(), error,
					fragment.handler);
		}
	}

	public CategoryListTask(
			com.quararex.cloudary.fragment.BookListFragment p_bookListFragment,
			android.app.Activity p_activity) {
		super();
		fragment = p_bookListFragment;
		activity = p_activity;
	}

	@Override
	protected final void onPreExecute() {
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetCategoryListTask onPreExecute");
		fragment.showLoading();
	}

	private java.util.ArrayList fetchCategories() {
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetCategoryListTask doInBackground");
		java.util.ArrayList guessList = null;
		try {
			final java.util.ArrayList priceItems = fragment.bookList;
			final java.util.ArrayList queries = new java.util.ArrayList();
			if (priceItems != null) {
				final int len = priceItems.size();
				if (len > 0) {
					// The first price item's price becomes the string parameter of the first
					// request. The list is read from the fragment on the background thread.
					String price = new StringBuilder()
							.append(
									((com.quararex.cloudary.basetype.PriceItem) priceItems
											.get(0)).price).toString();
					queries
							.add(unnamed.RequestFactory
									.buildPromotionListRequest("", price, "1", "3"));
				}
			}
			queries.add(unnamed.RequestFactory.buildPromotionListRequest("1", "", "1",
					"3"));
			queries
					.add(unnamed.RequestFactory.buildBookListRequest(8303010, 1, 3));
			final java.util.ArrayList reqs = unnamed.RequestFactory
					.batchRequest(queries);
			guessList = unnamed.ApiClient.getInstance()
					.requestBookListSimple(reqs);
			return guessList;

		} catch (Exception e) {
			// guessList is still null here, so a failure returns null with error set.
			error = e;
			return guessList;
		}
	}

	@Override
	protected final void onCancelled() {
		com.quararex.cloudary.util.Logger.getInstance().debug(fragment.tag,
				"GetCategoryListTask onCancelled");
	}

	@Override
	protected final java.lang.Object doInBackground(
			final java.lang.Object[] params) {
		return fetchCategories();
	}
}
