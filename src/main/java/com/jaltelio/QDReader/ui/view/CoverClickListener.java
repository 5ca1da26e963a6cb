package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

/** A tap on a WaterFallView cover opens the book's page. */
class CoverClickListener implements View.OnClickListener {
	private final WaterFallView view;
	private final int position;
	private final Integer bookId;

	CoverClickListener(WaterFallView view, int position, Integer bookId) {
		this.view = view;
		this.position = position;
		this.bookId = bookId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(view.activity, ShowBookActivity.class);
		intent.putExtra("QDBookId", bookId == null ? 0 : bookId.intValue());
		view.activity.startActivity(intent);
	}
}
