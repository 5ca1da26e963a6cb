package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

class AddToShelfClickListener implements DialogInterface.OnClickListener {
	private final TextReadActivity activity;

	AddToShelfClickListener(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TextReadActivity.addToShelfFromDialog(activity, dialog);
	}
}
