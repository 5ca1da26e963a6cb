package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** A tap on a page of the preview shows or hides the list of pages below it. */
class ComicPageListener implements View.OnClickListener {
	private final ComicChapterPreView view;

	ComicPageListener(ComicChapterPreView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		android.widget.ListView list = ComicChapterPreView.accessContentListView(view);
		list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
