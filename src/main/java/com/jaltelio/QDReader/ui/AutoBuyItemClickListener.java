package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/** A tap selects a book, or takes it out of the selection. */
class AutoBuyItemClickListener implements AdapterView.OnItemClickListener {
	private final AutoBuyActivity activity;

	AutoBuyItemClickListener(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = activity.adapter.getItem(position);
		if (activity.selectedItems.contains(item)) {
			activity.selectedItems.remove(item);
		} else {
			activity.selectedItems.add(item);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
