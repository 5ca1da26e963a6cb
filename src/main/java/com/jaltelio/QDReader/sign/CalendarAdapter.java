package com.jaltelio.QDReader.sign;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The days of the check-in calendar, six weeks from the start day it is given; days with a check-in
 * record (an entry of the records whose "Date" is the day) are marked.
 */
class CalendarAdapter extends BaseAdapter {
	static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	final CalendarActivity activity;
	final Calendar start;
	final JSONArray records;
	final int month;

	CalendarAdapter(CalendarActivity activity, Calendar start, JSONArray records) {
		this.activity = activity;
		this.start = start;
		this.records = records;
		Calendar middle = (Calendar) start.clone();
		middle.add(Calendar.DATE, 14);
		this.month = middle.get(Calendar.MONTH);
	}

	@Override
	public int getCount() {
		return 42;
	}

	@Override
	public Object getItem(int position) {
		Calendar day = (Calendar) start.clone();
		day.add(Calendar.DATE, position);
		return day;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The record of the day, or null when it has none. */
	JSONObject recordOf(Calendar day) {
		String date = DAY_FORMAT.format(day.getTime());
		for (int i = 0; records != null && i < records.length(); i++) {
			JSONObject record = records.optJSONObject(i);
			if (record != null && date.equals(record.optString("Date"))) {
				return record;
			}
		}
		return null;
	}

	boolean isCheckedIn(Calendar day) {
		JSONObject record = recordOf(day);
		return record != null && record.optInt("Status", 1) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, 12, 0, 12);
		}
		Calendar day = (Calendar) getItem(position);
		view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		boolean checked = isCheckedIn(day);
		view.setBackgroundColor(checked ? 0xffffa640 : Color.TRANSPARENT);
		view.setTextColor(day.get(Calendar.MONTH) == month ? 0xff333333 : 0xffb0b0b0);
		return view;
	}
}
