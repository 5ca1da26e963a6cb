package com.jaltelio.QDReader.analytics;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.data.db.DatabaseAccess;

/** Records a user event as a row of the local statistics table, which DailyWorksService uploads. */
public class EventTracker {
	public EventTracker(Context context) {
	}

	public void track(String pageName, String pageDesc, String actionId, String actionDesc, String value,
			String origination) {
		ContentValues values = new ContentValues();
		values.put("type", actionId);
		values.put("page", pageName);
		values.put("pageDesc", pageDesc);
		values.put("actionDesc", actionDesc);
		values.put("value", value);
		values.put("origination", origination);
		values.put("time", String.valueOf(System.currentTimeMillis()));
		try {
			DatabaseAccess.getInstance().insert("tatistics", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
