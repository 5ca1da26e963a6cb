package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/** A book row of the author's works opens the book's detail. */
class BookClickListener implements View.OnClickListener {
	private final FansHomeActivity activity;
	private final int bookId;

	BookClickListener(FansHomeActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ShowBookActivity.class);
		intent.putExtra("QDBookId", bookId);
		activity.startActivity(intent);
	}
}
