package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ShelfBookItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for books at random (shake URL, p1 how many; answer {"Result":0,"Data":[{"BookId",
 * "BookName","AuthorName","Description"}..]}) and keeps them as shake records (Source "shake",
 * kept apart from the user's own records by user id -1). The handler gets 1 or -1.
 */
class ShakeTask implements Runnable {
	private final ShakeActivity activity;

	ShakeTask(ShakeActivity activity) {
		this.activity = activity;
	}

	static String getShakeUrl(int count) {
		return String.format(UrlConstants.API_URL_FORMAT, "Shake?p1=" + count);
	}

	@Override
	public void run() {
		JSONObject json = HttpClientHolder.execute(getShakeUrl(activity.pageSize), null).getJson();
		JSONArray books = json != null && json.optInt("Result", -1) == 0 ? json.optJSONArray("Data") : null;
		if (books == null || books.length() == 0) {
			activity.uiHandler.sendEmptyMessage(-1);
			return;
		}
		for (int i = 0; i < books.length(); i++) {
			JSONObject book = books.optJSONObject(i);
			ShelfBookItem item = new ShelfBookItem();
			item.bookId = book.optInt("BookId");
			item.qdBookId = item.bookId;
			item.bookName = book.optString("BookName");
			item.author = book.optString("AuthorName");
			item.summary = book.optString("Description");
			item.source = "shake";
			item.categoryId = -100;
			item.userId = -1;
			item.addTime = System.currentTimeMillis();
			BookStore.saveRecord(item);
		}
		activity.shakeData = json;
		activity.shakeArray = books;
		activity.shakeCount++;
		activity.uiHandler.sendEmptyMessage(1);
	}
}
