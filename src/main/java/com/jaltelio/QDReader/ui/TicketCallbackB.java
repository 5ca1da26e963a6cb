package com.jaltelio.QDReader.ui;

import android.widget.Toast;

import com.jaltelio.QDReader.core.ToastManager;
import com.jaltelio.QDReader.model.TicketInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ticket page's second answer: on the month-ticket screen the votes given to the book
 * (Data.Tickets) fill its list; other screens show the data anew.
 */
class TicketCallbackB extends ToastManager {
	private final InteractionBaseActivity activity;

	TicketCallbackB(InteractionBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (!(activity instanceof MonthTicketActivity)) {
			if (json.optInt("Result") == 0) {
				activity.onDataLoaded(json);
			}
			if (json.optString("Message").length() > 0) {
				showToast(activity, json.optString("Message"), Toast.LENGTH_SHORT);
			}
			return;
		}
		MonthTicketActivity month = (MonthTicketActivity) activity;
		JSONObject data = json.optJSONObject("Data");
		TicketInfo info = MonthTicketActivity.getTicketInfo(month);
		JSONArray tickets = data == null ? null : data.optJSONArray("Tickets");
		if (info == null || tickets == null) {
			return;
		}
		info.tickets = new JSONObject[tickets.length()];
		for (int i = 0; i < tickets.length(); i++) {
			info.tickets[i] = tickets.optJSONObject(i);
		}
		MonthTicketActivity.getTicketAdapter(month).notifyDataSetChanged();
	}
}
