package com.jaltelio.QDReader.ui;

/** Closes the tip an interaction screen showed. */
class TipDismissTask implements Runnable {
	private final InteractionBaseActivity activity;

	TipDismissTask(InteractionBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissTip();
	}
}
