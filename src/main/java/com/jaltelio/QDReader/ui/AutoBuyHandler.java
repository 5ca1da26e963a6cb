package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** 1: the list has loaded and is shown; 2: it is loaded again. */
class AutoBuyHandler extends Handler {
	private final AutoBuyActivity activity;

	AutoBuyHandler(AutoBuyActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.isRefreshing = false;
			activity.loadingLayout.setVisibility(View.GONE);
			AutoBuyActivity.showList(activity);
		} else if (msg.what == 2) {
			AutoBuyActivity.reloadData(activity);
		}
	}
}
