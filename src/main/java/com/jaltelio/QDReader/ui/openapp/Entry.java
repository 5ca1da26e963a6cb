package com.jaltelio.QDReader.ui.openapp;

/** An app that may be opened from the program. */
public class Entry {
	public String name;
}
