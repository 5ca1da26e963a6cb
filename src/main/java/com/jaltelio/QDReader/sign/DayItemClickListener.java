package com.jaltelio.QDReader.sign;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * A tap on today checks in; one on an earlier day of this month without a check-in offers a
 * make-up check-in for it.
 */
class DayItemClickListener implements AdapterView.OnItemClickListener {
	private final CalendarActivity activity;

	DayItemClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarAdapter adapter = CalendarActivity.getCalendarAdapter(activity);
		Calendar day = (Calendar) adapter.getItem(position);
		Calendar today = Calendar.getInstance();
		String date = CalendarAdapter.DAY_FORMAT.format(day.getTime());
		if (date.equals(CalendarAdapter.DAY_FORMAT.format(today.getTime()))) {
			if (!adapter.isCheckedIn(day)) {
				CalendarActivity.accessRequestCheckIn(activity, null);
			}
		} else if (day.before(today) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& !adapter.isCheckedIn(day)) {
			activity.showMakeupDialog(date);
		}
	}
}
