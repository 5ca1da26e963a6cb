package com.jaltelio.QDReader.model;

/** A chapter title of a local book. */
public class DirectoryItem {
	public String title;
}
