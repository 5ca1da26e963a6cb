package com.jaltelio.QDReader.ui.widget;

/** Listener of ListViewWithBg's pull-down header. */
public interface PullListener {
	/** The header was pulled past its middle (true) or back above it (false). */
	void onTriggerChanged(boolean armed);

	/** The header was let go past its middle: the list is to be loaded again. */
	void onRefresh();
}
