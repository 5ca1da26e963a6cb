package com.jaltelio.QDReader.ui.widget;

import android.view.View;

/** Clicks on an action of a QDActionBar go to the bar. */
class ActionBarClickListener implements View.OnClickListener {
	private final QDActionBar bar;

	ActionBarClickListener(QDActionBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onClick(v);
	}
}
