package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.model.BookItem;

/** A row of the fast books (its tag is the position in the list) opens the book's page. */
class FastBookItemClickListener implements View.OnClickListener {
	private final FastBookActivity activity;

	FastBookItemClickListener(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			activity.openBook(((BookItem) activity.topBookList.get((Integer) v.getTag())).bookId);
		}
	}
}
