package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first ranking page has loaded: the categories it names (Data.TopCategories) become the tabs,
 * one page each; the data counts as loaded and the drawer closes.
 */
class PageCallback implements ResponseListener {
	private final BookStore_PaiHang_Activity activity;

	PageCallback(BookStore_PaiHang_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		if (BookStore_PaiHang_Activity.isDataLoaded(activity)) {
			return;
		}
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		JSONArray categories = (data != null ? data : json).optJSONArray("TopCategories");
		activity.topCategories = categories;
		BookStore_PaiHang_Activity.markLoaded(activity);
		BookStore_PaiHang_Activity.buildCategoryTabs(activity);
	}
}
