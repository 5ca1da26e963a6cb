package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.core.ToastManager;

import org.json.JSONObject;

/** A ticket page's data has come: the screen shows it (the month-ticket screen then loads its votes list). */
class TicketCallbackA extends ToastManager {
	private final InteractionBaseActivity activity;

	TicketCallbackA(InteractionBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		if (activity.container != null) {
			activity.container.setVisibility(View.GONE);
		}
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result") != 0) {
			showToast(activity, json.optString("Message"), Toast.LENGTH_SHORT);
			return;
		}
		activity.onDataLoaded(json);
		if (activity instanceof MonthTicketActivity) {
			((MonthTicketActivity) activity).loadTicketData();
		}
	}

	@Override
	public void onError(String message) {
		if (activity.container != null) {
			activity.container.setVisibility(View.GONE);
		}
		showToast(activity, message, Toast.LENGTH_SHORT);
	}
}
