package com.jaltelio.QDReader.ui.v3;

/** Asks whether a book read from outside the shelf goes on the shelf (dialog 100). */
class PurchasePrompt implements Runnable {
	private final TextReadActivity activity;

	PurchasePrompt(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showDialog(100);
		}
	}
}
