package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** A tap on the continue-reading bar opens the book last read and hides the bar. */
class ContinueClickListener implements View.OnClickListener {
	private final ContinueReadView view;

	ContinueClickListener(ContinueReadView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
		if (view.readRecord != null) {
			view.activity.openBook(view.readRecord.bookId, "ContinueRead");
		}
	}
}
