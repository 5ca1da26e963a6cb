package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

/** Shows a message dialog on the RDO screen, unless it is closing. */
class UiDialogTask implements Runnable {
	private final RDOChargeActivity activity;
	private final String message;
	private final String title;

	UiDialogTask(RDOChargeActivity activity, String message, String title) {
		this.activity = activity;
		this.message = message;
		this.title = title;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialogBuilder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(RDOChargeActivity.getStringFor(activity, R.string.queding), null).show();
	}
}
