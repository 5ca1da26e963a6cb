package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.view.BookListHelper;

import org.json.JSONObject;

/** A subject's list has arrived: the loading view goes. */
class BookListLoadListener implements BookListHelper {
	private final SubjectActivity activity;

	BookListLoadListener(SubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(JSONObject filterParams) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
