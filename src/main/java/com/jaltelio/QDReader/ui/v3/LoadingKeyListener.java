package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key on the opening dialog gives up opening the book. */
class LoadingKeyListener implements DialogInterface.OnKeyListener {
	private final TextReadActivity activity;

	LoadingKeyListener(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.finish();
			return true;
		}
		return false;
	}
}
