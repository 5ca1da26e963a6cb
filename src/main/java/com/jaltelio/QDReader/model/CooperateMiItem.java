package com.jaltelio.QDReader.model;

/** A partner notice already shown for a book (table "cooperate_mi"). */
public class CooperateMiItem {
	public int id;
	public int qdBookId;
	public int status;
}
