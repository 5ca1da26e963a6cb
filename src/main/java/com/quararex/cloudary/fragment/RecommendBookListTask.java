/*
 * Fetches one page of 20 recommended books for FreeBookFragment on a background thread and merges
 * it into the fragment's list. onPreExecute shows loading, fetchRecommendBooks advances the
 * owner's page and requests it, and onPostExecute appends the items to the loader, refreshes the
 * adapter and decides whether more pages remain. A request exception is kept in error and handed
 * to showListState.
 */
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

final class RecommendBookListTask extends AsyncTask {
	final FreeBookFragment owner;
	ArrayList bookList;
	Exception error;

	@Override
	protected final Object doInBackground(Object[] params) {
		PageResult result = fetchRecommendBooks();
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		PageResult res = (PageResult) result;
		Logger.getInstance().debug(this.owner.tag, "GetRecommendListTask onPostExecute");
		// The loader is reset before the isAdded check, so this happens even when the fragment has
		// been detached.
		this.owner.bookLoader.resetLoading();
		if (this.owner.isAdded()) {
            Exception error0 = this.error;
            if (res != null) {
                if (res.hasItemList()) {
                	ArrayList bookList = res.getItems();
                	this.owner.bookLoader.addItems(bookList);
					
                	this.owner.bookAdapter.setItems(this.owner.bookLoader.getItems());
                	// The server's total count is stored as the selected index and compared with
                	// the last row index: a total of 45 against a count of 40 gives 45 > 39 and
                	// keeps load-more on, while a total of 40 against a count of 41 gives 40 > 40,
                	// false, and the no-more tail text shows.
                	this.owner.bookAdapter.setSelectedIndex(res.getTotalCount());
					this.owner.bookAdapter.notifyDataSetChanged();
					if (this.owner.bookAdapter.getSelectedIndex() > this.owner.bookAdapter.getCount()-1){
						this.owner.bookAdapter.setHasMore(true);
					} else {
						this.owner.bookAdapter.showTailText(R.string.common_notloadmore);
					}
					// Only the first page resets the scroll position; later pages leave the list
					// where the user scrolled.
					if (this.owner.page == 1) {
						if(!this.owner.freeBookListView.isStackFromBottom()){
							// toggle stack-from-bottom to reset the scroll position
							this.owner.freeBookListView.setStackFromBottom(true);
						}
						this.owner.freeBookListView.setStackFromBottom(false);
					}
				} else {
                	// A result with no item list while more items are expected counts as a failed
                	// page: retry text shows and page is lowered, so the next request asks for the
                	// same page again.
                	if(this.owner.bookAdapter.getSelectedIndex()>this.owner.bookAdapter.getCount()-1){
						this.owner.bookAdapter.setHasMore(true);
						this.owner.bookAdapter.showTailText(R.string.common_retry);
						
				    	this.owner.page--;
					}else{
						this.owner.bookAdapter.setHasMore(false);
					}
                }
            }
            //当获得的数目不足20个---屏蔽点击更多
            if(this.owner.freeBookListView.getCount()-1<20){
            	this.owner.bookAdapter.setHasMore(false);
            }
            this.owner.hideLoading();
            this.owner.showListState(this.owner.bookLoader.getItems(), this.error, this.owner.handler);
            boolean loadingMore = this.owner.loadingMore;
            this.owner.bookLoader.getItems();
            AutoPayStats.flush();
            
		}
	}

	public RecommendBookListTask(FreeBookFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	Context context;
	@Override
	protected void onPreExecute() {
		Logger.getInstance().debug(this.owner.tag, "GetRecommendListTask onPreExecute");
		owner.showLoading();
	}

	private PageResult fetchRecommendBooks() {
		Logger.getInstance().debug(this.owner.tag, "GetRecommendListTask doInBackground");
		PageResult result = null;
        try {
			// Advances page before the request, so the first fetch asks for page 1. The
			// no-item-list branch in onPostExecute and a failed request step it back.
			this.owner.page++;
			int categoryId = 8303010;
			this.bookList = RequestFactory.getBookList(categoryId, this.owner.page, 20);
            result = ApiClient.getInstance().requestBookResult(this.bookList);
        }
        catch(Exception e) {
            // result stays null here, so onPostExecute skips the item handling and only updates
            // load-more and the list state.
            this.error = e;
            this.owner.page--;
        }
        return result;
	}

	@Override
	protected final void onCancelled() {
		Logger.getInstance().debug(this.owner.tag, "GetRecommendListTask onCancelled");
	}
}
