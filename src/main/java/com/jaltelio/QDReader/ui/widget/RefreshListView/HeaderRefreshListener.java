package com.jaltelio.QDReader.ui.widget.RefreshListView;

/** Told when the header of a RefreshableListView is let go far enough down: reload the list. */
public interface HeaderRefreshListener {
	void onRefresh();
}
