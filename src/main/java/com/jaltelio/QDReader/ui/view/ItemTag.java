package com.jaltelio.QDReader.ui.view;

/** The sort tag a BookStoreSearchSortView item stands for: its name and search value. */
class ItemTag {
	private final BookStoreSearchSortView view;
	String paraValue;
	String searchName;

	ItemTag(BookStoreSearchSortView view) {
		this.view = view;
	}
}
