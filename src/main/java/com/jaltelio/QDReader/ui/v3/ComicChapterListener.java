package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

/** A page picked in the list is shown in the pager. */
class ComicChapterListener implements AdapterView.OnItemClickListener {
	private final ComicChapterPreView view;

	ComicChapterListener(ComicChapterPreView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		ComicChapterPreView.accessViewPager(view).setCurrentItem(position);
	}
}
