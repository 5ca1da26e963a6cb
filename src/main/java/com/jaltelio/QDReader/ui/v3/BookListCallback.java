package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.view.BookListHelper;

import org.json.JSONObject;

/** The hot book list has arrived: the loading view goes. */
class BookListCallback implements BookListHelper {
	private final HotBookActivity activity;

	BookListCallback(HotBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(JSONObject filterParams) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
