package com.jaltelio.QDReader.sign;

import android.content.DialogInterface;

/** The make-up check-in was confirmed for its day. */
class CheckInNowListener implements DialogInterface.OnClickListener {
	private final CalendarActivity activity;
	private final String checkInTime;

	CheckInNowListener(CalendarActivity activity, String checkInTime) {
		this.activity = activity;
		this.checkInTime = checkInTime;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CalendarActivity.accessRequestCheckIn(activity, checkInTime);
	}
}
