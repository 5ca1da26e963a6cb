package com.jaltelio.QDReader.ui;

import android.view.View;

/** Beside two reading records the third slot holds a recommendation: its page opens. */
class RecordThreeBranchListener implements View.OnClickListener {
	private final QuickLunch lunch;

	RecordThreeBranchListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onClick(View v) {
		QuickLunch.openBook(lunch, lunch.thirdBookId);
	}
}
