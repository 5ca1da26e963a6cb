package com.quararex.cloudary.book_reader_read;

import android.content.DialogInterface;

/** "Download" of the legacy reader's download question: the net service downloads the book. */
final class DownloadClickListener implements DialogInterface.OnClickListener {
	private final BookReaderReadActivity activity;

	DownloadClickListener(BookReaderReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startNetService();
	}
}
