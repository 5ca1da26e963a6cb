package com.jaltelio.QDReader.model;

/** One filter choice of a book list. */
public class FilterItem {
	public String name;
	public String typeName;
	public String value;
}
