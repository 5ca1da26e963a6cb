package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.helper.BookShelfQuery;

/** The second reading record: the book opens in the reader. */
class RecordTwoBranchListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordTwoBranchListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		BookShelfQuery.openBook(lunch, lunch.secondBook, 0);
	}
}
