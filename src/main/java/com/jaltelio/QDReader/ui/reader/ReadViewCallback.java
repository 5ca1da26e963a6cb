package com.jaltelio.QDReader.ui.reader;

/** What the reader screen does when the controller hands it a choice made outside the page view. */
public interface ReadViewCallback {
	/** A chapter (position in the chapter list) was picked in the table of contents. */
	void onChapterSelected(int chapterIndex);

	/** The chapter list changed (downloaded, bought); jump to the chapter when it is above 0. */
	void onProgressChanged(int chapterIndex);

	/** A position inside the current chapter was picked, such as a bookmark. */
	void onPageSelected(int page);

	/** The reading settings changed. */
	void onSettingsChanged();
}
