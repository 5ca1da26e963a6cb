package com.jaltelio.QDReader.entity;

/** A value stored for a book (table "loadinfo"). */
public class LoadInfo {
	public Object value;
}
