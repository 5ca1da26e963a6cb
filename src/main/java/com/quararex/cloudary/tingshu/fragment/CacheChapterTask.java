/*
 * Deletes the locally cached audio of one chapter on a background thread, then reports success and
 * redraws that chapter's row on the UI thread. doInBackground removes the file, resets the stored
 * status, reloads the chapter's content from ReaderSettings and pushes a rebuilt PlayerItem
 * through PlayerCommands.updateAuthedList. onPostExecute runs only after that work returns, so the
 * toast and the row refresh come after the deletion and the status reset.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.tingshu.player.PlayerItem;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

final class CacheChapterTask extends AsyncTask {
	OneChapter chapter;

	final ChapterListFragment fragment;

	public CacheChapterTask(ChapterListFragment chapterListFragment,
			OneChapter chapter) {
		super();
		fragment = chapterListFragment;
		this.chapter = chapter;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The chapter id is turned into a String here by concatenating it with "", while
		// resetChapterStatus below takes it as it is.
		PlayerCommands.deleteChapterFile(fragment.book.getBookKey(), ""
				+ chapter.chapterId);
		PlayerCommands.resetChapterStatus(fragment.book.getBookKey(),
				chapter.chapterId);
		chapter.setSelected(false);
		// Reloading from ReaderSettings lets the rebuilt player item carry the stored content;
		// when no record is found, the chapter keeps its current content.
		OneChapter temp = (OneChapter) ReaderSettings.getInstance()
				.queryChapterInfo(
						UserAccount.getSdid(),
						fragment.book.getBookKey(), chapter.chapterId);
		if (temp != null) {
			chapter.content = temp.content;
		}
		PlayerItem item = PlayerCommands.createPlayerItem(chapter,
				fragment.isFreeBook, fragment.book.getBookKey());
		// A one-element list is built because updateAuthedList takes a list of items.
		ArrayList<PlayerItem> temp_results = new ArrayList<PlayerItem>();
		temp_results.add(item);
		PlayerCommands.updateAuthedList(fragment.appContext, temp_results);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		UiUtil.showShortToast(
				fragment.appContext,
				fragment.getString(R.string.delete_cache_success_message));
		fragment.chapterAdapter
				.refreshItem(chapter.chapterId, fragment.chapterListView);
	}

}
