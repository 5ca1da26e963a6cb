package com.jaltelio.QDReader.ui.view;

/** Marks the selected sort tag once the strip has been laid out. */
class PostDelayedRunnable implements Runnable {
	private final BookStoreSearchSortView view;

	PostDelayedRunnable(BookStoreSearchSortView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.refreshSelection();
	}
}
