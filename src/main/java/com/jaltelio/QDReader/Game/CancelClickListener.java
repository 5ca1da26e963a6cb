package com.jaltelio.QDReader.Game;

import android.content.DialogInterface;

/**
 * Keeps the file: the delete question closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final MyGameViewManage manage;

	CancelClickListener(MyGameViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
