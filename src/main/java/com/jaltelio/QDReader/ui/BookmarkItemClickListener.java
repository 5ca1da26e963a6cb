package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.Bookmark;

/** A bookmark is opened: its chapter and place go back to the reader. */
class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	private final DirectoryActivity activity;

	BookmarkItemClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bookmark mark = (Bookmark) parent.getAdapter().getItem(position);
		Intent data = activity.getIntent();
		data.putExtra("chapterIndex", mark.chapterIndex);
		data.putExtra("position", mark.position);
		activity.setResult(DirectoryActivity.RESULT_OK, data);
		activity.finish();
	}
}
