package com.jaltelio.QDReader.components;

import android.app.Activity;
import android.widget.ListView;

/**
 * The paging of a reply list: which page comes next. reSetReply() starts again from the first page
 * (after a new reply) and onLoadMore() moves to the next one, keeping the list at its top for a new
 * first page.
 */
public class ListController {
	private final ListView listView;
	private final int pageSize;
	public int pageIndex = 1;

	public ListController(Activity activity, int pageSize, ListView listView) {
		this.listView = listView;
		this.pageSize = pageSize;
	}

	public void reSetReply() {
		pageIndex = 0;
	}

	public void onLoadMore() {
		pageIndex++;
		if (pageIndex == 1 && listView != null) {
			listView.setSelection(0);
		}
	}
}
