package com.jaltelio.QDReader.ui.widget.RefreshListView;

/** Told when the footer of a RefreshableListView changes state (RefreshHeaderView.STATE_*). */
public interface FooterViewCallback extends HeaderViewCallback {
}
