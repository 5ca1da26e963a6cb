package com.jaltelio.QDReader.ui;

import android.content.Intent;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/** Opens a book the shelf doesn't hold in the reader, which loads it from the server. */
class ActionBarClickListener implements Runnable {
	private final BaseActivity activity;
	private final int bookId;

	ActionBarClickListener(BaseActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("QDBookId", bookId);
				intent.setClass(activity, TextReadActivity.class);
				activity.startActivity(intent);
			}
		});
	}
}
