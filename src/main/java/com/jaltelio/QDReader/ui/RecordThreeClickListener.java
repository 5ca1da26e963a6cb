package com.jaltelio.QDReader.ui;

import android.view.View;

/** The third slot holds a recommendation: its page opens. */
class RecordThreeClickListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordThreeClickListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		QuickLunch.openBook(lunch, lunch.thirdBookId);
	}
}
