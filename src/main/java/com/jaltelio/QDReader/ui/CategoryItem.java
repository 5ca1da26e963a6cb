package com.jaltelio.QDReader.ui;

/** A ranking category of the drawer (TopId "-1" marks a group's header). */
class CategoryItem {
	private final BookStore_PaiHang_Activity activity;
	private String name;
	private String topId;
	private boolean selected;

	CategoryItem(BookStore_PaiHang_Activity activity, byte unused) {
		this.activity = activity;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	String getTopId() {
		return topId;
	}

	void setTopId(String topId) {
		this.topId = topId;
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}
}
