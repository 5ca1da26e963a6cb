package com.jaltelio.QDReader.ui.v3;

/** What a category row's edit icon carries: the row's position and its label. */
class CategoryItemHolder {
	int position;
	String name;

	CategoryItemHolder(BookShelfManager manager, byte unused) {
	}
}
