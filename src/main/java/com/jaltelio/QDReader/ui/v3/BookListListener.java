package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.view.BookListHelper;

import org.json.JSONObject;

/** The finished books have arrived: the loading view goes. */
class BookListListener implements BookListHelper {
	private final AllFinishedBookActivity activity;

	BookListListener(AllFinishedBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(JSONObject filterParams) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
