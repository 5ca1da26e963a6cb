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
	public boolean showAction;
	public String summary;
	public int ticketKind;
	public String tickets;
	public String timestamp;
	public int todayTicketCount;
	public String totalTickets;
	public int userLevel;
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
		showAction = json.optBoolean("ShowAction");
		summary = json.optString("Summary");
		ticketKind = json.optInt("TicketKind");
		tickets = json.optString("Tickets");
		timestamp = json.optString("Timestamp");
		todayTicketCount = json.optInt("TodayTicketCount");
		totalTickets = json.optString("TotalTickets");
		userLevel = json.optInt("UserLevel");
		voteName = json.optString("VoteName");
		voteTime = json.optLong("VoteTime");
		voteTitle = json.optString("VoteTitle");
		weekTicketCount = json.optInt("WeekTicketCount");
		weeklist = json.optString("Weeklist");
	}
}
