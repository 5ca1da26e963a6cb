package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.model.BookItem;

/** Selects a drawer entry once the pane has closed. */
class SelectItemAction implements PendingAction {
	private final BooksViewActivity activity;
	private final BookItem item;

	SelectItemAction(BooksViewActivity activity, BookItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		BooksViewActivity.selectItemFrom(activity, item);
	}
}
