package com.jaltelio.QDReader.ui.v3;

/** What a site type tab carries as its tag: its position, the tab's TabId and name. */
class TabTag {
	int index;
	int tabId;
	String name;

	TabTag(BookStore_SiteType_Activity activity, byte unused) {
	}
}
