package com.jaltelio.QDReader.ui;

import android.view.View;

/** With no reading records, each slot recommends a book: its page opens. */
class RecordOneBookListener implements View.OnClickListener {
	private final QuickLunch lunch;
	private final int bookId;

	RecordOneBookListener(QuickLunch lunch, int bookId) {
		this.lunch = lunch;
		this.bookId = bookId;
	}

	@Override
	public void onClick(View v) {
		QuickLunch.openBook(lunch, bookId);
	}
}
