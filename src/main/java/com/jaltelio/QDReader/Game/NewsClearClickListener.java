package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * The news page's clear button (hidden with its action bar) empties the list.
 */
class NewsClearClickListener implements View.OnClickListener {
	private final GameNewsViewManage manage;

	NewsClearClickListener(GameNewsViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		manage.runOnActivity();
	}
}
