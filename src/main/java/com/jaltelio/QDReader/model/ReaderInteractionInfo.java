package com.jaltelio.QDReader.model;

/** Counts and switches (0 hides an entry) of the reader's interaction bar (comments, tickets, tips). */
public class ReaderInteractionInfo {
	public int commentCount;
	public int commentEnabled;
	public int monthTicketCount;
	public int monthTicketEnabled;
	public String monthTicketTitle;
	public int recommendTicketCount;
	public int recommendTicketEnabled;
	public int rewardCount;
	public int rewardEnabled;
}
