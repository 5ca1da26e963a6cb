package com.jaltelio.QDReader.comic.ui;

import android.view.View;

import com.quararex.cloudary.R;

/** Buttons of the comic manager: back, the two page titles, and the order of the directory. */
class ManagerClickListener implements View.OnClickListener {
	private final ComicManagerActivity activity;

	ManagerClickListener(ComicManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comic_main_back) {
			activity.finish();
		} else if (id == R.id.comic_main_top_dir) {
			activity.viewPager.setCurrentItem(0);
		} else if (id == R.id.comic_main_top_download) {
			activity.viewPager.setCurrentItem(1);
		} else if (id == R.id.comic_main_order) {
			boolean reversed = activity.dirFragment.toggleOrder();
			activity.orderText.setText(reversed ? R.string.qdw_order_last_first : R.string.qdw_order_first_first);
		}
	}
}
