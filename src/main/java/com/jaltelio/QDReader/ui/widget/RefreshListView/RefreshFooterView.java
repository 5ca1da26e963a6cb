package com.jaltelio.QDReader.ui.widget.RefreshListView;

import android.content.Context;

/** The pull view below a RefreshableListView's rows: pulled up far enough it loads more rows. */
public class RefreshFooterView extends RefreshHeaderView {
	public RefreshFooterView(Context context, RefreshableListView listView) {
		super(context, listView);
	}

	public final boolean isReadyToLoad() {
		return isReadyToRefresh();
	}

	public final void postLoadTask(Runnable task) {
		postRefreshTask(task);
	}
}
