package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.download.BookDownloadTask;

/** A download of the book finished: the chapter list is built again from it. */
class DirectoryDownloadListener implements BookDownloadTask.DownloadListener {
	private final DirectoryActivity activity;

	DirectoryDownloadListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int bookId, int done, int total) {
	}

	@Override
	public void onFinished(final int bookId, boolean success) {
		if (!success || bookId != DirectoryActivity.accessBookId(activity)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing() && DirectoryActivity.accessDirectoryList(activity) != null) {
					DirectoryActivity.accessInitListView(activity);
				}
			}
		});
	}
}
