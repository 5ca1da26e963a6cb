package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;

/** What the offer's book list is given: the source of the books, the list, and the rows' click listener. */
class AdapterCallback {
	int sourceId;
	PullToRefreshListView listView;
	View.OnClickListener clickListener;

	AdapterCallback(FreeLimitDetailsActivity activity) {
	}
}
