package com.jaltelio.QDReader.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.R;

/** A long press on a bookmark offers to delete it (group 3) or all bookmarks (group 4). */
class BookmarkContextMenuListener implements View.OnCreateContextMenuListener {
	private final DirectoryActivity activity;

	BookmarkContextMenuListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.add(3, position, 0, activity.getString(R.string.shanchu_dangqian_shuqian));
		menu.add(4, position, 1, activity.getString(R.string.shanchu_suoyou_shuqian));
	}
}
