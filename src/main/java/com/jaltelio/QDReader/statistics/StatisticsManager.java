package com.jaltelio.QDReader.statistics;

import android.content.ContentValues;

import com.jaltelio.QDReader.data.db.DatabaseAccess;

/** Counts user actions (type codes such as "6": a book added from a list) in the statistics table. */
public class StatisticsManager {
	private static final StatisticsManager instance = new StatisticsManager();

	public static StatisticsManager getInstance() {
		return instance;
	}

	public void record(String type, String page, String position, String bookId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("page", page);
		values.put("position", position);
		values.put("bookId", bookId);
		values.put("time", String.valueOf(System.currentTimeMillis()));
		try {
			DatabaseAccess.getInstance().insert("tatistics", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logEvent(String type, String page, String position, String bookId) {
		record(type, page, position, bookId);
	}
}
