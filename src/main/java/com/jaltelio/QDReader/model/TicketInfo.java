package com.jaltelio.QDReader.model;

import org.json.JSONObject;

/** Vote data of a book: the user's recommend and month tickets and the book's rank. */
public class TicketInfo {
	public String author;
	public String bookName;
	public String bookNameAuthor;
	public int hasRank;
	public String otherInfo;
	public int rank;
	public String rankTitle;
	public int recommendTicketCount;
	public int showAction;
	public String summary;
	public int ticketKind;
	public JSONObject[] tickets = new JSONObject[0];
	public String timestamp;
	public int todayTicketCount;
	public int totalTickets;
	public String userLevel = "";
	public String voteName;
	public long voteTime;
	public String voteTitle;
	public int weekTicketCount;
	public String weeklist;

	public TicketInfo() {
	}

	/** Reads the fields from the JSON keys of the same name, capitalised; pageType is "0" for the recommend-ticket page, "1" for the month-ticket page, which share this form. */
	public TicketInfo(JSONObject json, String pageType) {
		if (json == null) {
			return;
		}
		author = json.optString("Author");
		bookName = json.optString("BookName");
		bookNameAuthor = json.optString("BookNameAuthor");
		hasRank = json.optInt("HasRank");
		otherInfo = json.optString("OtherInfo");
		rank = json.optInt("Rank");
		rankTitle = json.optString("RankTitle");
		recommendTicketCount = json.optInt("RecommendTicketCount");
		showAction = json.optInt("ShowAction", 1);
		summary = json.optString("Summary");
		ticketKind = json.optInt("TicketKind");
		org.json.JSONArray list = json.optJSONArray("Tickets");
		tickets = new JSONObject[list == null ? 0 : list.length()];
		for (int i = 0; i < tickets.length; i++) {
			tickets[i] = list.optJSONObject(i);
		}
		timestamp = json.optString("Timestamp");
		todayTicketCount = json.optInt("TodayTicketCount");
		totalTickets = json.optInt("TotalTickets");
		userLevel = json.optString("UserLevel");
		voteName = json.optString("VoteName");
		voteTime = json.optLong("VoteTime");
		voteTitle = json.optString("VoteTitle");
		weekTicketCount = json.optInt("WeekTicketCount");
		weeklist = json.optString("Weeklist");
	}
}
