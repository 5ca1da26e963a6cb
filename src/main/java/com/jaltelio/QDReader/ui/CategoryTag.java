package com.jaltelio.QDReader.ui;

/** What a category tab of the rankings carries: its position, TopId and name. */
class CategoryTag {
	private final BookStore_PaiHang_Activity activity;
	int index;
	int topId;
	String name;

	CategoryTag(BookStore_PaiHang_Activity activity, byte unused) {
		this.activity = activity;
	}
}
