package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.helper.BookShelfQuery;

/** The first reading record: the book opens in the reader. */
class RecordOneClickListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordOneClickListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		BookShelfQuery.openBook(lunch, lunch.firstBook, 0);
	}
}
