package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The phone card top-up's back button closes it. */
class FileListAdapter implements View.OnClickListener {
	private final MobileCardChargeActivity activity;

	FileListAdapter(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
