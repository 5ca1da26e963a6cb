package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.helper.BookShelfQuery;

/** The third reading record: the book opens in the reader. */
class RecordThreeThirdListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordThreeThirdListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		BookShelfQuery.openBook(lunch, lunch.thirdBook, 0);
	}
}
