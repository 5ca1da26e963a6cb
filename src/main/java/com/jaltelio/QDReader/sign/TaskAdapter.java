package com.jaltelio.QDReader.sign;

import java.util.Calendar;

import org.json.JSONArray;

/** The one week of the folded calendar: seven days from the start day. */
class TaskAdapter extends CalendarAdapter {
	TaskAdapter(CalendarActivity activity, Calendar start, JSONArray records) {
		super(activity, start, records);
	}

	@Override
	public int getCount() {
		return 7;
	}
}
