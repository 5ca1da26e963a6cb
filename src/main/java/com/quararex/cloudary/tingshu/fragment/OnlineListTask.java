/*
 * Requests a free book's chapter list from the server in the background and merges it into
 * ChapterListFragment. Each request uses fragment.retryCount, which is raised just before the
 * call. An exception is kept in error, and onPostExecute passes it to showListState.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.shelf.BookManagerImpl;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.PageResult;

final class OnlineListTask extends AsyncTask {
	final ChapterListFragment fragment;
	private Exception error;
	

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadOnlineList();
	}
	
	protected final void onPostExecute(Object result) {
		PageResult res = (PageResult) result;
		
		Logger.getInstance();
		Logger.debug(fragment.TAG, "GetOnlineListTask onPostExecute");
		fragment.chapterData.finishLoading();
		if (fragment.isAdded()) {
			Exception err = error;
			// On success the chapters go through fillAuthedUrls and are appended, or replace the
			// list when retryCount is 1; the book's chapterCount is set from the result's total.
			if ((res != null) && res.hasItemList()) {
				 ArrayList chapters = ChapterListFragment.toOneChapters(res.getItems());
            	 fragment.fillAuthedUrls(chapters, fragment.authedChapters);
            	 fragment.chapterData.addChapters(chapters, false);
            	 
            	 fragment.initPlayList(chapters);
            	 fragment.chapterAdapter.setChapters(fragment.chapterData.getChapters());
            	 fragment.book.chapterCount = res.getTotalCount();
            	 fragment.chapterAdapter.notifyDataSetChanged();
			}
			 // The spinner is hidden and the list state is shown even when the request failed or
			 // returned no items.
			 fragment.hideLoading();
			 fragment.showListState(fragment.chapterData.getChapters(), err, fragment.messageHandler);
			 
		}
	}
	
    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug(fragment.TAG, "GetOnlineListTask onPreExecute");
        fragment.showLoading();
        fragment.titleBar.container.setVisibility(View.GONE);
    }
    
    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug(fragment.TAG, "GetRecommendListTask onCancelled");
    }
	
	public OnlineListTask(ChapterListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	
	private PageResult loadOnlineList() {
		Logger.getInstance();
		Logger.debug(fragment.TAG, "GetOnlineListTask doInBackground");
		PageResult res = null;
		try {
			// Raised before the request, so the first call sends "1" and the next "2";
			// FragmentMessageHandler resets it to 0 on a forced reload.
			fragment.retryCount ++;
			BookManagerImpl.getInstance();
			res = BookManagerImpl.requestChapters(fragment.book, fragment.retryCount + "", "100000");
			
			// authedChapters is fetched only while it is null or empty, and is reused after that.
			if (fragment.authedChapters == null || fragment.authedChapters.size() <= 0) {
				ArrayList<OneChapter> downloadedList = BookManagerImpl.getInstance().getChapters(fragment.book);
				fragment.authedChapters = downloadedList;
			}
		} catch (Exception err) {
			error = err;
			res = null;
		}
		return res;
	}
	
}
