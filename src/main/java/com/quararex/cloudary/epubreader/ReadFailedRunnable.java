/*
 * Shows a short toast saying the file could not be read and closes the reader activity.
 */
package com.quararex.cloudary.epubreader;

import android.widget.Toast;

final class ReadFailedRunnable implements Runnable {
	final EpubBookReaderManager reader;

	ReadFailedRunnable(EpubBookReaderManager manager) {
		reader = manager;
	}

	public final void run() {
		// Toast.makeText needs a thread with a Looper, so this runs on the UI thread.
		Toast.makeText(reader.activity, "读取文件失败", Toast.LENGTH_SHORT).show();
		reader.activity.finish();
	}
}
