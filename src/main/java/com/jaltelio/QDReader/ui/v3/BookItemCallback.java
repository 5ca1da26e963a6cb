package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;

/** What the fast books' list is given: the list, the rows' click listener and their menu button's. */
class BookItemCallback {
	PullToRefreshListView listView;
	View.OnClickListener clickListener;
	View.OnClickListener moreClickListener;

	BookItemCallback(FastBookActivity activity) {
	}
}
