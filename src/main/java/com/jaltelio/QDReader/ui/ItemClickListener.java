package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the update-notice list selects the book or takes it out of the selection; on
 * the table of contents, a chapter is opened: its index goes back to the reader.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseActivity host;

	ItemClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (host instanceof DirectoryActivity) {
			DirectoryActivity directory = (DirectoryActivity) host;
			int index = directory.isDescending && directory.directoryTitles != null
					? directory.directoryTitles.size() - position - 1 : position;
			android.content.Intent data = directory.getIntent();
			data.putExtra("chapterIndex", index);
			directory.setResult(DirectoryActivity.RESULT_OK, data);
			directory.finish();
			return;
		}
		if (!(host instanceof UpdateNotifyActivity)) {
			return;
		}
		UpdateNotifyActivity activity = (UpdateNotifyActivity) host;
		if (position < 0 || position >= activity.bookItems.size()) {
			return;
		}
		Object book = activity.bookItems.get(position);
		if (!activity.selectedBooks.remove(book)) {
			activity.selectedBooks.add(book);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
