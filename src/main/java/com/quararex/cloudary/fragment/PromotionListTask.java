package com.quararex.cloudary.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.AutoPayStats;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

/**
 * Fetches one page of 20 books and merges it into the loader. Only one runs at a time, because
 * startLoad checks the loader's loading flag.
 */
final class PromotionListTask extends AsyncTask<Void, Void, PageResult> {

	private Context context;
	private Exception error;
	private ArrayList params;
	final PromotionListFragment fragment;

	public PromotionListTask(PromotionListFragment recommendListFragment2,
			Context context) {
		super();
		fragment = recommendListFragment2;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		Logger.getInstance();
		Logger.debug(fragment.tag, "GetRecommendListTask onPreExecute");
		fragment.showLoading();
	}

	@Override
	protected PageResult doInBackground(Void... params) {
		return fetchList();
	}

	private PageResult fetchList() {
		Logger.getInstance();
		Logger.debug(fragment.tag, "GetRecommendListTask doInBackground");
		PageResult result = null;
		try {
			// The page is incremented before the request, so after a reset to 0 the request is for
			// page 1. addItems treats page 1 as a refresh and clears earlier books.
			fragment.page += 1;
			this.params = RequestFactory.getPromotionList(fragment.promotionType, fragment.price,
					fragment.page + "", "20");//分页加载，每页20个
			// Any exception is kept in error and result stays null. onPostExecute still runs and
			// passes error to showListState.
			result = ApiClient.getInstance().requestBookResult(this.params);
		} catch (Exception e) {
			error = e;
			fragment.page -= 1;
		}
		return result;
	}

	@Override
	protected void onPostExecute(PageResult result) {
		Logger.getInstance();
		Logger.debug(fragment.tag, "GetRecommendListTask onPostExecute");
		// The flag is reset before the isAdded() check so a later load can start even when the method
		// returns early.
		fragment.loader.resetLoading();
		if (!fragment.isAdded()) {
			return;
		}
		Exception error = this.error;
		if (result != null) {
			if (result.hasItemList()) {
				fragment.loader.addItems(result.getItems());
				fragment.adapter.setItems(fragment.loader.getItems());
				// The server total is stored as the selected index. For example, with a total of
				// 45 and getCount() 40, 45 > 39 keeps load-more visible. Once the total is no more
				// than getCount() - 1, the no-more text is shown.
				fragment.adapter.setSelectedIndex(result.getTotalCount());
				fragment.adapter.notifyDataSetChanged();

				if (fragment.adapter.getSelectedIndex() > fragment.adapter.getCount() - 1) {
					fragment.adapter.setHasMore(true);
				} else {
					fragment.adapter.showTailText(R.string.common_notloadmore);
				}
				if (fragment.page == 1) {
					// Turning stack-from-bottom on and then off moves the list back to the top
					// after page 1 arrives.
					if (!fragment.listView.isStackFromBottom()) {
						fragment.listView.setStackFromBottom(true);
					}
					fragment.listView.setStackFromBottom(false);
				}
			} else {

				// does not has more book
				if (fragment.adapter.getSelectedIndex() > fragment.adapter.getCount() - 1) {
					fragment.adapter.setHasMore(true);
					fragment.adapter.showTailText(R.string.common_retry);
					// The page is stepped back so a retry asks for the same page again.
					fragment.page--;
				} else {
					fragment.adapter.setHasMore(false);
				}
			}
		}

		// A list view count of 20 or less hides load-more whatever the branches above decided. For
		// example, 20 rows gives 19 < 20.
		if (fragment.listView.getCount() - 1 < 20) {
			fragment.adapter.setHasMore(false);
		}

		fragment.hideLoading();
		fragment.showListState(fragment.loader.getItems(), error,
				fragment.handler);
		boolean loadingMore = fragment.loadingMore;
		fragment.loader.getItems();
		AutoPayStats.recordListLoad();
	}

	@Override
	protected void onCancelled() {
		Logger.getInstance();
		Logger.debug(fragment.tag, "GetRecommendListTask onCancelled");
	}
}
