package com.jaltelio.QDReader.ui.widget.RefreshListView;

/** Told when a pull view of a RefreshableListView changes state (RefreshHeaderView.STATE_*). */
public interface HeaderViewCallback {
	void onStateChanged(int state);
}
