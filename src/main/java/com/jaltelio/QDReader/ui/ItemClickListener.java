package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the update-notice list selects the book or takes it out of the selection.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final UpdateNotifyActivity activity;

	ItemClickListener(UpdateNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= activity.bookItems.size()) {
			return;
		}
		Object book = activity.bookItems.get(position);
		if (!activity.selectedBooks.remove(book)) {
			activity.selectedBooks.add(book);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
