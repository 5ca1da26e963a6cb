package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.ui.view.AdapterListener;

/** The shelf's answers to its book list: the picked count in the edit bar, and batch editing on a long press. */
class AdapterListenerImpl implements AdapterListener {
	private final BooksViewActivity activity;

	AdapterListenerImpl(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int count) {
		activity.setSelectedCount(count);
	}

	@Override
	public void onEditRequested() {
		if (!activity.booksAdapter.isEditMode()) {
			activity.editMode = 0;
			activity.switchEditMode();
		}
	}
}
