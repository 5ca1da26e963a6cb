package com.jaltelio.QDReader.ui.reader;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.content.OnlineContent;
import com.jaltelio.QDReader.model.ChapterItem;

import java.util.ArrayList;

/**
 * Hands the answers of the screens the reader opens (table of contents, bookmarks, buying,
 * settings) on to the reader screen through its ReadViewCallback.
 */
public class ReadController {
	/** Request codes the reader uses: the two directory screens, buying and the style screens. */
	public static final int REQUEST_QD_DIRECTORY = 1000;
	public static final int REQUEST_DIRECTORY = 1001;
	public static final int REQUEST_BUY = 1002;
	public static final int REQUEST_SETTINGS = 1003;

	private Activity activity;
	private ReadViewCallback callback;

	public ReadController(Activity activity, ReadViewCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * A chapter picked in a directory comes back as "index" with RESULT_OK; result 1002 brings
	 * "SelectedChapters" to fetch again, whose stored text is dropped before the list reloads.
	 * Returns whether the answer was handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, int bookId) {
		if (callback == null) {
			return false;
		}
		if (requestCode == REQUEST_SETTINGS) {
			callback.onSettingsChanged();
			return true;
		}
		if (requestCode == REQUEST_BUY) {
			if (resultCode == Activity.RESULT_OK) {
				callback.onProgressChanged(0);
			}
			return true;
		}
		if (data == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data.hasExtra("index")) {
			callback.onChapterSelected(data.getIntExtra("index", 0));
			return true;
		}
		if (resultCode == 1002) {
			ArrayList<ChapterItem> selected = data.getParcelableArrayListExtra("SelectedChapters");
			if (selected != null) {
				for (ChapterItem item : selected) {
					OnlineContent.deleteChapterFile(activity, bookId, item.chapterId);
				}
			}
			callback.onProgressChanged(0);
			return true;
		}
		return false;
	}

	public void release() {
		callback = null;
		activity = null;
	}
}
