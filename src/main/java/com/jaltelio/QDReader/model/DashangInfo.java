package com.jaltelio.QDReader.model;

import org.json.JSONObject;

/** Tipping (da shang) data of a book: the user's balance, vote options and counts. */
public class DashangInfo {
	public String authorName;
	public int balance;
	public String bookName;
	public long countdown;
	public int defaultIndex;
	public int ticketCount;
	public long time;
	public int todayCount;
	public String voteName;
	public int weekCount;

	public DashangInfo() {
	}

	/** Reads the fields from the JSON keys of the same name, capitalised. */
	public DashangInfo(JSONObject json) {
		if (json == null) {
			return;
		}
		authorName = json.optString("AuthorName");
		balance = json.optInt("Balance");
		bookName = json.optString("BookName");
		countdown = json.optLong("Countdown");
		defaultIndex = json.optInt("DefaultIndex");
		ticketCount = json.optInt("TicketCount");
		time = json.optLong("Time");
		todayCount = json.optInt("TodayCount");
		voteName = json.optString("VoteName");
		weekCount = json.optInt("WeekCount");
	}
}
