package com.jaltelio.QDReader.ui;

import android.widget.Toast;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.ResponseListener;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/** Votes the counted tickets of the ticket type for the book; the page is loaded again after. */
class TicketVoteTask implements Runnable, ResponseListener {
	private final MonthTicketActivity activity;

	TicketVoteTask(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("count", String.valueOf(MonthTicketActivity.getTicketCount(activity))));
		String url = String.format(UrlConstants.INTERACTION_URL, MonthTicketActivity.getTicketType(activity), activity.bookId);
		activity.networkHelper.post(url, params, this);
	}

	@Override
	public void execute(Object response) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		JSONObject json = (JSONObject) response;
		Toast.makeText(activity, json.optString("Message"), Toast.LENGTH_SHORT).show();
		if (json.optInt("Result") == 0) {
			activity.onRefresh();
		}
	}

	@Override
	public void onError(String message) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
