package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/** A book the post recommends opens the book's detail. */
class RecommendedBookClickListener implements View.OnClickListener {
	private final WeiboDetailsActivity activity;
	private final int bookId;

	RecommendedBookClickListener(WeiboDetailsActivity activity, int bookId) {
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
