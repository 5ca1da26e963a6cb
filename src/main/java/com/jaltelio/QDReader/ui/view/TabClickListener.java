package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** A tap on a tab of a DragableTabCenter turns its pager to that tab's page. */
class TabClickListener implements View.OnClickListener {
	private final DragableTabCenter center;

	TabClickListener(DragableTabCenter center) {
		this.center = center;
	}

	@Override
	public void onClick(View v) {
		int index = center.tabs.indexOf(v);
		if (index >= 0) {
			center.pager.setCurrentItem(index);
		}
	}
}
