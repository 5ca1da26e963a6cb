/*
 * Loads a book's chapter list from local storage in the background and hands it to
 * ChapterListFragment. loadLocalList reads the chapters stored under the book key and passes them
 * with fragment.authedChapters to fillAuthedUrls, first refreshing authedChapters when the shelf
 * update tag is 0. onPostExecute ends the manager's loading state, replaces the fragment's
 * chapters and redraws the adapter.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.BookManagerImpl;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

final class LocalListTask extends AsyncTask {
	final ChapterListFragment fragment;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadLocalList();
	}
	
	protected final void onPostExecute(Object result) {
		ArrayList list = (ArrayList) result;
		
		// finishLoading runs before the isAdded check, so a task that ends after the fragment is
		// detached still lets a new load start.
		fragment.chapterData.finishLoading();
		if (fragment.isAdded()) {
			fragment.hideLoading();
			// A null or empty result leaves the existing chapters untouched but still reaches
			// showListState, with no error object.
			if ((list != null) && (list.size() > 0)) {
				fragment.chapterData.addChapters(list, true);
				// ChapterListManager.load passes its createNew argument as refresh and its refresh
				// argument as fromCache.
				if (!refresh) {
    				if (fromCache) {
    					fragment.applyAuthedList(fragment.authedChapters, false);
    				}
    				else {
    					fragment.initPlayList(list);
    				}
				}
				fragment.chapterAdapter.setChapters(fragment.chapterData.getChapters());
				fragment.chapterAdapter.notifyDataSetChanged();  // adapter数据有变化时动态刷新
				fragment.refreshPlayingItem();
			}
			fragment.showListState(list, null, fragment.messageHandler);
			fragment.scrollToPlayingItem();
		}
	}
	
	protected final void onPreExecute() {
		// The spinner appears only when no valid chapter list is already held, so a refresh over
		// loaded data shows none.
		if (!fragment.chapterData.isReady()) {
			fragment.showLoading();  // 更改UI状态
            fragment.titleBar.container.setVisibility(View.GONE);
		}
	}
	
    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug(fragment.TAG, "GetRecommendListTask onCancelled");
    }
	
	private ArrayList loadLocalList() {
		try {
			//get chapters from data base.
            long timeBegine = System.currentTimeMillis();
            
			long maxChapterModifiedDate = ShelfBookDao.getUpdateTag(fragment.book);
			
			long timeBegine1 = System.currentTimeMillis();
			fragment.logInfo("GetLocalListTask,1 use time=" + (timeBegine1-timeBegine));
			ArrayList<OneChapter> tempChaptersDB = null;
			// The list is fetched only when the update tag is 0; any other tag leaves
			// tempChaptersDB null and authedChapters unchanged.
			if (0 == maxChapterModifiedDate) {
				tempChaptersDB = BookManagerImpl.getInstance().fetchChapterList(fragment.book, maxChapterModifiedDate);
			}
			UserAccount.getSdid();
			String bookId = fragment.book.getBookKey();

			ArrayList chapters = PlayerCommands.getChaptersForBook(bookId);
			
			long timeBegine2 = System.currentTimeMillis();
			fragment.logInfo("GetLocalListTask,2 use time=" + (timeBegine2-timeBegine));

			if (!DensityUtil.isEmptyList(tempChaptersDB)) {
				fragment.authedChapters = tempChaptersDB;
			}
			if (!DensityUtil.isEmptyList(chapters)) {
				fragment.fillAuthedUrls(chapters, fragment.authedChapters);
			}
			
			long endTime = System.currentTimeMillis();
			fragment.logInfo("GetLocalListTask,3 use time=" + (endTime-timeBegine));
			return chapters;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	
	
	boolean refresh = false;
	boolean fromCache = false;
	
	public LocalListTask(ChapterListFragment fragment, boolean refresh, boolean fromCache) {
		super();
		this.fragment = fragment;
		this.refresh = refresh;
		this.fromCache = fromCache;
	}
}
