package com.jaltelio.QDReader.ui.GroupActivity;

/** Work held back until the shelf's drawer pane has closed. */
interface PendingAction {
	void run();
}
