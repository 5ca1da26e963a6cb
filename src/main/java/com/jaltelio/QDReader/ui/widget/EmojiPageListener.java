package com.jaltelio.QDReader.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * Pages of QDEmojiView: the blank pages at both ends turn the pager back to the nearest emoji
 * page; an emoji page becomes the current page and lights its cursor dot.
 */
class EmojiPageListener implements ViewPager.OnPageChangeListener {
	private final QDEmojiView view;

	EmojiPageListener(QDEmojiView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		ArrayList cursors = QDEmojiView.getCursorViews(view);
		ViewPager pager = QDEmojiView.getViewPager(view);
		if (position == 0) {
			pager.setCurrentItem(1);
			return;
		}
		if (position == cursors.size() - 1) {
			pager.setCurrentItem(position - 1);
			return;
		}
		QDEmojiView.setCurrentPage(view, position - 1);
		for (int i = 0; i < cursors.size(); i++) {
			((View) cursors.get(i)).setBackgroundResource(
					i == position ? R.drawable.emoji_cursor_light : R.drawable.emoji_cursor_default);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
