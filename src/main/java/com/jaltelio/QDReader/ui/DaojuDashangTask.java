package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** Sends the prop tip: count times the chosen prop, as its coin total, with the prop's id. */
class DaojuDashangTask implements Runnable {
	private final DaShangActivity activity;

	DaojuDashangTask(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int slot = DaShangActivity.getSelectedTypeIndex(activity) - 100;
		int propId = slot >= 0 && slot < 4 ? DaShangActivity.getSlotId(activity, slot) : 0;
		final JSONObject json = DashangTipTask.send(activity, DaShangActivity.getDaojuTypeDs(activity),
				DaShangActivity.getDaojuPriceTypeOne(activity), propId);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DashangTipTask.finished(activity, json);
			}
		});
	}
}
