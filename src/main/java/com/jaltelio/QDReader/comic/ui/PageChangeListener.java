package com.jaltelio.QDReader.comic.ui;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.quararex.cloudary.R;

/** Pages of the comic manager: the cursor and the title colours follow, and the page refreshes. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final ComicManagerActivity activity;

	PageChangeListener(ComicManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ComicManagerActivity.setLastIndex(activity, position);
		activity.cursorAnimator = new TabCursorAnimator(activity, activity.cursorImage, 2, position);
		int selected = activity.getResources().getColor(R.color.v3_book_review_dragable_header_selected);
		int unselected = activity.getResources().getColor(R.color.v3_book_review_dragable_header_unselected);
		activity.topDirText.setTextColor(position == 0 ? selected : unselected);
		activity.topDownloadText.setTextColor(position == 1 ? selected : unselected);
		if (position == 0) {
			activity.dirFragment.refresh();
		} else {
			activity.downloadFragment.refresh();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
