package com.jaltelio.QDReader.model;

/** Counts and switches of the reader's interaction bar (comments, tickets, tips). */
public class ReaderInteractionInfo {
	public int commentCount;
	public boolean commentEnabled;
	public int monthTicketCount;
	public boolean monthTicketEnabled;
	public String monthTicketTitle;
	public int recommendTicketCount;
	public boolean recommendTicketEnabled;
	public int rewardCount;
	public boolean rewardEnabled;
}
