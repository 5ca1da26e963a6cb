package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.helper.BookShelfQuery;

/** The second of three reading records: the book opens in the reader. */
class RecordTwoThirdListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordTwoThirdListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		BookShelfQuery.openBook(lunch, lunch.secondBook, 0);
	}
}
