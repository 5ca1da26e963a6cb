package com.jaltelio.QDReader.ui;

import android.view.View;

/** The month-ticket vote of the same book. */
class TicketJiaClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	TicketJiaClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		android.content.Intent intent = new android.content.Intent(activity, MonthTicketActivity.class);
		intent.putExtra("bookId", activity.bookId);
		intent.putExtra("bookName", activity.bookName);
		intent.putExtra("bookAuthor", activity.bookAuthor);
		activity.startActivity(intent);
	}
}
