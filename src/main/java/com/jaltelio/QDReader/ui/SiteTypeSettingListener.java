package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** The reader takes the offered site type: the store opens with it. */
class SiteTypeSettingListener implements DialogInterface.OnClickListener {
	private final MainGroupActivity activity;

	SiteTypeSettingListener(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.selectMainScreen(1);
	}
}
