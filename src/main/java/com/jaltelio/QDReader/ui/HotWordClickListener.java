package com.jaltelio.QDReader.ui;

import android.view.View;

/** A hot word searches the store. */
class HotWordClickListener implements View.OnClickListener {
	private final QuickLunch lunch;
	private final String word;

	HotWordClickListener(QuickLunch lunch, String word) {
		this.lunch = lunch;
		this.word = word;
	}

	@Override
	public void onClick(View v) {
		QuickLunch.openSearch(lunch, word);
	}
}
