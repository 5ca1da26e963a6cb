package com.jaltelio.QDReader.model;

/** A tag the user can pick on the first-run guide. */
public class SelectableTag {
	public boolean selected;
	public String tagName;
}
