package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.view.BookListHelper;

import org.json.JSONObject;

/**
 * A subject's list has arrived with its parameters: the loading view goes, the header shows the
 * subject and the extra button shows when the subject has one.
 */
class BookListItemListener implements BookListHelper {
	private final SubjectActivity activity;

	BookListItemListener(SubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(JSONObject filterParams) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.headerView.bindData(filterParams);
		SubjectActivity.showExtraButton(activity, filterParams);
	}
}
