package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.ScrollCallback;

/** The scroll callback the user page hands its post list. */
class ScrollListener implements ScrollCallback {
	private final FansHomeActivity activity;

	ScrollListener(FansHomeActivity activity) {
		this.activity = activity;
	}
}
