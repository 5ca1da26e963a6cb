package com.jaltelio.QDReader.Game;

import android.view.View;
import android.widget.AdapterView;

/**
 * The gallery's shown picture changes: the page dot under it lights up.
 */
class GallerySelectedListener implements AdapterView.OnItemSelectedListener {
	private final GameHallViewManage manage;

	GallerySelectedListener(GameHallViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		GameHallViewManage.updateDots(position, GameHallViewManage.getDotViews(manage));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
