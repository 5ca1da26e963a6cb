package com.jaltelio.QDReader.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.R;

/** A long press on a chapter offers it (group 5, the row as the item's id). */
class ContextMenuListener implements View.OnCreateContextMenuListener {
	private final DirectoryActivity activity;

	ContextMenuListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.add(5, position, 0, activity.getString(R.string.gengxinbenshu));
	}
}
