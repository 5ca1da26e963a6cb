package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;

/** Shows a message dialog with one or two buttons, each of which only closes it. */
class ShowMessageRunnable implements Runnable {
	private final ExtendBagActivity activity;
	private final String title;
	private final String negText;
	private final String message;
	private final String posText;

	ShowMessageRunnable(ExtendBagActivity activity, String title, String negText, String message, String posText) {
		this.activity = activity;
		this.title = title;
		this.negText = negText;
		this.message = message;
		this.posText = posText;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		if (posText != null) {
			builder.setPositiveButton(posText, null);
		}
		if (negText != null) {
			builder.setNegativeButton(negText, null);
		}
		builder.show();
	}
}
