package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.fragment.BookIntroFragment;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Opens a server book that has no record yet: fetches its information (book info URL, answer
 * {"Result":0,"Data":{"BookName","AuthorName","CategoryName","IsVip"}}), keeps it as a record off the
 * shelf (category -100) for the current user, and then opens it as a stored book.
 */
class BookLoadCallback implements Runnable {
	private final TextReadActivity activity;
	private final int qdBookId;

	BookLoadCallback(TextReadActivity activity, int qdBookId) {
		this.activity = activity;
		this.qdBookId = qdBookId;
	}

	@Override
	public void run() {
		JSONObject json = HttpClientHolder.execute(BookIntroFragment.getBookInfoUrl(qdBookId), null).getJson();
		final JSONObject data = json != null && json.optInt("Result", -1) == 0 ? json.optJSONObject("Data") : null;
		if (data != null) {
			ShelfBookItem item = new ShelfBookItem();
			item.bookId = qdBookId;
			item.qdBookId = qdBookId;
			item.bookName = data.optString("BookName");
			item.author = data.optString("AuthorName");
			item.category = data.optString("CategoryName");
			item.bookFlag = data.optInt("IsVip");
			item.categoryId = -100;
			item.source = "qd";
			item.bookType = "qd";
			item.userId = activity.app.getQDUserId();
			item.qdUserId = item.userId;
			item.addTime = System.currentTimeMillis();
			BookStore.saveRecord(item);
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				onLoaded(data != null);
			}
		});
	}

	private void onLoaded(boolean loaded) {
		if (activity.isFinishing()) {
			return;
		}
		if (TextReadActivity.getLoadingDialog(activity) != null) {
			TextReadActivity.getLoadingDialog(activity).dismiss();
		}
		if (loaded && TextReadActivity.callLoadBookFromIntent(activity)) {
			TextReadActivity.callInitReadViews(activity);
			TextReadActivity.callInitChapterJump(activity);
		} else {
			activity.showToast(activity.getString(R.string.dakai_shibai));
			activity.finish();
		}
	}
}
