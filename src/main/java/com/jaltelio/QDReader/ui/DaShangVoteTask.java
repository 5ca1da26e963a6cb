package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** Casts the month tickets the tip earned (DaShangActivity.typeOne of them). */
class DaShangVoteTask implements Runnable {
	private final DaShangActivity activity;

	DaShangVoteTask(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final JSONObject json = DashangTipTask.send(activity, DaShangActivity.getDaojuTypeYp(activity), DaShangActivity.typeOne, 0);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DashangTipTask.finished(activity, json);
			}
		});
	}
}
