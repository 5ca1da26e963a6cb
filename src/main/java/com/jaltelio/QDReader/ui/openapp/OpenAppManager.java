package com.jaltelio.QDReader.ui.openapp;

import android.database.Cursor;

import com.jaltelio.QDReader.data.db.DatabaseAccess;

import java.util.ArrayList;

/** The program's launches recorded while offline (table "tatistics": type, time), to be reported later. */
public class OpenAppManager {
	/** The recorded launches of a type; each entry's name is its time. */
	public static ArrayList<Entry> getEntries(String type) {
		ArrayList<Entry> list = new ArrayList<Entry>();
		DatabaseAccess db = DatabaseAccess.getInstance();
		if (!db.hasTable("tatistics")) {
			return list;
		}
		Cursor c = db.query("tatistics", "type=?", new String[] { type }, null);
		if (c == null) {
			return list;
		}
		try {
			int col = c.getColumnIndex("time");
			while (c.moveToNext()) {
				Entry e = new Entry();
				e.name = col < 0 ? "" : c.getString(col);
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
