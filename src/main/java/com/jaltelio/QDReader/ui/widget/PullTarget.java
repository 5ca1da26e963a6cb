package com.jaltelio.QDReader.ui.widget;

import android.view.View;

/** The view inside a QDPullDownListView that gets touches first. */
class PullTarget {
	View view;

	PullTarget(View view) {
		this.view = view;
	}
}
