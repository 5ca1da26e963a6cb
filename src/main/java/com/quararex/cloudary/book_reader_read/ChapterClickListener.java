package com.quararex.cloudary.book_reader_read;

import android.view.View;

/** Menu entry of the legacy reader: closes the menu and opens the chapter list. */
final class ChapterClickListener implements View.OnClickListener {
	private final BookReaderReadActivity activity;

	ChapterClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReaderReadActivity.getMenuPopup(activity).dismiss();
		activity.openChapterPage();
	}
}
