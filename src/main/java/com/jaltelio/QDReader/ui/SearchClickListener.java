package com.jaltelio.QDReader.ui;

import android.view.View;

/** The quick launcher's search button searches the store for the words typed. */
class SearchClickListener implements View.OnClickListener {
	private final BaseActivity host;

	SearchClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof QuickLunch) {
			QuickLunch lunch = (QuickLunch) host;
			String keyWord = lunch.searchEdit.getText().toString().trim();
			if (keyWord.length() > 0) {
				QuickLunch.openSearch(lunch, keyWord);
			}
		}
	}
}
