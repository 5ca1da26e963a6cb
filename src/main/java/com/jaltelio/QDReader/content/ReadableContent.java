package com.jaltelio.QDReader.content;

import com.jaltelio.QDReader.model.ChapterItem;

/**
 * The text of a book of the server (the reader's menu tells these from the device's files by this
 * class): its chapters load as plain text, a VIP chapter not bought throws NotPurchasedException.
 */
public abstract class ReadableContent extends ReaderTheme {
	/** Answer of loadChapter for a VIP chapter the user has not bought. */
	public static class NotPurchasedException extends Exception {
		public final ChapterItem chapter;

		public NotPurchasedException(ChapterItem chapter, String message) {
			super(message);
			this.chapter = chapter;
		}
	}
}
