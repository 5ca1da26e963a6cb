package com.jaltelio.QDReader.ui;

/** A tab of the composite special screen: its id, name and the "Current" mark the server gives. */
class TabItem {
	private final CompositeSpecialActivity activity;
	String current;
	int tabId;
	String name;

	TabItem(CompositeSpecialActivity activity) {
		this.activity = activity;
	}
}
