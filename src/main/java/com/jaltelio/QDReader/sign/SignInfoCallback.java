package com.jaltelio.QDReader.sign;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the sign-in information: the counts, rule and today's state (Data), the check-in
 * records of the month (Data.CheckInRecords) fill the calendar.
 */
class SignInfoCallback implements ResponseListener {
	private final CalendarActivity activity;

	SignInfoCallback(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.loadingLayout.setVisibility(View.GONE);
		JSONObject json = (JSONObject) response;
		if (json == null || json.optInt("Result") != 0) {
			onError(json == null ? null : json.optString("Message"));
			return;
		}
		JSONObject data = json.optJSONObject("Data");
		activity.signInfo = data;
		if (data != null) {
			activity.taskContentArray = CalendarActivity.setCheckInRecords(activity,
					data.optJSONArray("CheckInRecords"));
			CalendarActivity.setExtraData(activity, data.optString("Extra"));
		}
		CalendarActivity.updateSignView(activity);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.showToast(message != null && message.length() > 0 ? message
				: CalendarActivity.accessResourceText(activity, com.quararex.cloudary.R.string.lianwangshibai_jianchawangluo));
	}
}
