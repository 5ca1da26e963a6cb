package com.jaltelio.QDReader.ui.widget.RefreshListView;

/** Told when the footer of a RefreshableListView is let go far enough up: load more rows. */
public interface FooterRefreshListener {
	void onLoad();
}
