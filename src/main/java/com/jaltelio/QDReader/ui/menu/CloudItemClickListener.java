package com.jaltelio.QDReader.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/** A cloud progress entry: the reader opens its chapter and the menu closes. */
class CloudItemClickListener implements AdapterView.OnItemClickListener {
	private final QDReaderMenu menu;

	CloudItemClickListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = ((CloudProgressAdapter) parent.getAdapter()).chapterIndex(position);
		if (index >= 0) {
			((TextReadActivity) menu.getContext()).readContentView.goToChapter(index);
		}
		menu.hideMenu();
	}
}
