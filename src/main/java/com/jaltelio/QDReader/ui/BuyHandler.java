package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The bag sync has finished: another may start, and the balance is read again. */
class BuyHandler extends Handler {
	private final BuyActivity activity;

	BuyHandler(BuyActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		BuyActivity.clearSyncing(activity);
		BuyActivity.loadDqBalanceDefault(activity);
	}
}
