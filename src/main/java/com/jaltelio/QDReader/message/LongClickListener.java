package com.jaltelio.QDReader.message;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a conversation offers to delete it. */
class LongClickListener implements AdapterView.OnItemLongClickListener {
	private final MsgListActivity activity;

	LongClickListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - MsgListActivity.getListView(activity).getHeaderViewsCount();
		if (index >= 0) {
			MsgListActivity.showDeleteDialog(activity, index);
		}
		return true;
	}
}
