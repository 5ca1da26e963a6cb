package com.jaltelio.QDReader.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search key runs the search, as the search button does.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final BookStoreSearchActivity activity;

	SearchEditorActionListener(BookStoreSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		activity.hideKeyboard();
		activity.searchFlag = "null";
		activity.doSearch(activity.searchEditText.getText().toString().trim());
		return true;
	}
}
