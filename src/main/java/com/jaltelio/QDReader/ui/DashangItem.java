package com.jaltelio.QDReader.ui;

/** An amount that can be tipped, with the words that go with it, and whether it is picked. */
class DashangItem {
	private final InteractionDaShangActivity activity;
	String amount;
	String desc;
	boolean selected;

	DashangItem(InteractionDaShangActivity activity, byte unused) {
		this.activity = activity;
	}
}
