package com.jaltelio.QDReader.ui.widget.RefreshListView;

import android.content.Context;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** Keeps the header text of a PullToRefreshListView in step with the pull. */
class PullHeaderCallback implements HeaderViewCallback {
	private final PullToRefreshListView listView;
	private final Context context;

	PullHeaderCallback(PullToRefreshListView listView, Context context) {
		this.listView = listView;
		this.context = context;
	}

	@Override
	public void onStateChanged(int state) {
		TextView text = (TextView) listView.headerView.findViewById(R.id.refresh_text);
		if (text != null) {
			text.setText(state == RefreshHeaderView.STATE_READY ? R.string.qdw_release_to_refresh
					: state == RefreshHeaderView.STATE_LOADING ? R.string.qdw_refreshing : R.string.qdw_pull_to_refresh);
		}
		listView.setTextHighlight(state == RefreshHeaderView.STATE_READY);
	}
}
