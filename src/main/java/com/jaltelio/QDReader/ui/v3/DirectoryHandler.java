package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/** The chapter names are ready (1) or could not be made (-1): the list or the empty text shows. */
class DirectoryHandler extends Handler {
	private final DirectoryActivity activity;

	DirectoryHandler(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		DirectoryActivity.accessLoadingLayout(activity).setVisibility(View.GONE);
		ArrayList list = DirectoryActivity.accessDirectoryList(activity);
		if (msg.what == 1 && list != null) {
			list.clear();
			list.addAll((ArrayList) msg.obj);
		}
		if (DirectoryActivity.accessDirectoryAdapter(activity) != null) {
			DirectoryActivity.accessDirectoryAdapter(activity).notifyDataSetChanged();
		}
		boolean empty = list == null || list.isEmpty();
		DirectoryActivity.accessEmptyText(activity).setVisibility(empty ? View.VISIBLE : View.GONE);
		DirectoryActivity.accessDirectoryListView(activity).setVisibility(empty ? View.GONE : View.VISIBLE);
		int selection = Math.max(0, DirectoryActivity.accessChapterIndex(activity) - 3);
		DirectoryActivity.accessDirectoryListView(activity).setSelection(selection);
	}
}
