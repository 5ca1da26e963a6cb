package com.jaltelio.QDReader.ui;

/** After the login the interaction page is asked for again. */
class ResetRetryListener implements ActivityResultCallback {
	private final InteractionNewActivity activity;

	ResetRetryListener(InteractionNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult() {
		InteractionNewActivity.reloadTicketPage(activity);
	}
}
