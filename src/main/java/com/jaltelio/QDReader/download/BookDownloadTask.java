package com.jaltelio.QDReader.download;

/** A book's download, as the screens that watch it see it. */
public class BookDownloadTask {
	/** Told how a book's download goes. */
	public interface DownloadListener {
		void onProgress(int bookId, int done, int total);

		void onFinished(int bookId, boolean success);
	}
}
