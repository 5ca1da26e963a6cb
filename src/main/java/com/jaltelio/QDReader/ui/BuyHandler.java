package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONArray;

/**
 * The bag sync has finished: the unit offers it brought are shown (while the sync still counts as running, so the
 * refresh starts no other), then another may start, and the balance is read again.
 */
class BuyHandler extends Handler {
	private final BuyActivity activity;

	BuyHandler(BuyActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof JSONArray) {
			activity.refreshUnitViews((JSONArray) msg.obj);
		}
		BuyActivity.clearSyncing(activity);
		BuyActivity.loadDqBalanceDefault(activity);
	}
}
