package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;

/** Shows the screen's message dialog; its OK closes the screen. */
class ShowDialogRunnable implements Runnable {
	private final ExtendMonthBagActivity activity;
	private final String msg;
	private final String noStr;
	private final String title;
	private final String yesStr;

	ShowDialogRunnable(ExtendMonthBagActivity activity, String msg, String noStr, String title, String yesStr) {
		this.activity = activity;
		this.msg = msg;
		this.noStr = noStr;
		this.title = title;
		this.yesStr = yesStr;
	}

	@Override
	public void run() {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		if (noStr != null) {
			builder.setNegativeButton(noStr, null);
		}
		builder.show();
	}
}
