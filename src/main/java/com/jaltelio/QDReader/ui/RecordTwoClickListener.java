package com.jaltelio.QDReader.ui;

import android.view.View;

/** The second slot holds a recommendation: its page opens. */
class RecordTwoClickListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordTwoClickListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		QuickLunch.openBook(lunch, lunch.excludeBookId);
	}
}
