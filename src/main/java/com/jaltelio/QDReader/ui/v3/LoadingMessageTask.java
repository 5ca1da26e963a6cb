package com.jaltelio.QDReader.ui.v3;

/** Puts a message on the sheet's loading dialog, on the UI thread. */
class LoadingMessageTask implements Runnable {
	private final RentMonthActivity activity;
	private final String message;

	LoadingMessageTask(RentMonthActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		RentMonthActivity.getHandler(activity).post(new Runnable() {
			@Override
			public void run() {
				RentMonthActivity.getLoadingDialog(activity).setMessage(message);
			}
		});
	}
}
