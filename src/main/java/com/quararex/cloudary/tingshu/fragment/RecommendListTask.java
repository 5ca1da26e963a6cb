/*
 * Refreshes fragment.authedChapters in the background and applies it to the chapters
 * ChapterListFragment already holds. Free books take the list from BookManagerImpl.getChapters,
 * and other books fetch it by the shelf update tag. onPostExecute passes the result to
 * applyAuthedList and, unless a sync is running, starts syncDownloadStatus.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.shelf.BookManagerImpl;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

final class RecommendListTask extends AsyncTask {
	final ChapterListFragment fragment;
	RecommendListTask(ChapterListFragment fragment, byte unused) {
		super();
		this.fragment = fragment;
	}

	protected final Object doInBackground(Object[] params) {
		return loadRecommendList();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList list = (ArrayList) result;
		
		Logger.getInstance();
		Logger.debug(fragment.TAG, "GetRecommendListTask onPostExecute");
		fragment.chapterData.finishLoading();
		if (fragment.isAdded()) {
			fragment.chapterAdapter.setChapters(fragment.chapterData.getChapters());
			// The second argument is true only when no sync is in progress, the same condition
			// that starts syncDownloadStatus below.
			fragment.applyAuthedList(list, !fragment.isSyncing);
			if (!fragment.isSyncing) {
				fragment.syncDownloadStatus();          	
			}
		}
	}
	
	protected final void onCancelled() {
		Logger.getInstance();
		Logger.debug(fragment.TAG, "GetRecommendListTask onCancelled");
	}
	
	private ArrayList loadRecommendList() {
		Logger.getInstance();
		Logger.debug(fragment.TAG, "GetRecommendListTask doInBackground");
		try {
			// The free-book branch updates the lists in place but falls through to return null.
			if (fragment.isFreeBook) {
				ArrayList<OneChapter> downloadedList = BookManagerImpl.getInstance().getChapters(fragment.book);
				if (!DensityUtil.isEmptyList(downloadedList)) {
					fragment.authedChapters = downloadedList;
				}
				if (!DensityUtil.isEmptyList(fragment.authedChapters)) {
					ArrayList list = fragment.chapterData.getChapters();
					fragment.fillAuthedUrls(list, fragment.authedChapters);
				}
			}
			else {
				long maxChapterModifiedDate = ShelfBookDao.getUpdateTag(fragment.book);
				// A non-free book whose tag is 0 is skipped and also returns null.
				if (0 != maxChapterModifiedDate) {
					ArrayList<OneChapter> tempChaptersDB = BookManagerImpl.getInstance().fetchChapterList(fragment.book, maxChapterModifiedDate);
					// Up to three fetches are made while the result is null, each after reading
					// the update tag again, so a tag changed in the meantime is used.
					if (null == tempChaptersDB) {
						maxChapterModifiedDate = ShelfBookDao.getUpdateTag(fragment.book);
						tempChaptersDB = BookManagerImpl.getInstance().fetchChapterList(fragment.book, maxChapterModifiedDate);		
					}
					if (null == tempChaptersDB) {
						maxChapterModifiedDate = ShelfBookDao.getUpdateTag(fragment.book);
						tempChaptersDB = BookManagerImpl.getInstance().fetchChapterList(fragment.book, maxChapterModifiedDate);						
					}
					// A null or empty final result keeps the previous authedChapters, and that
					// list is still returned.
					if (!DensityUtil.isEmptyList(tempChaptersDB)) {
						fragment.authedChapters = tempChaptersDB;
					}
					if (!DensityUtil.isEmptyList(fragment.authedChapters)) {
						ArrayList list = fragment.chapterData.getChapters();
						fragment.fillAuthedUrls(list, fragment.authedChapters);						
					}
					return fragment.authedChapters;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
