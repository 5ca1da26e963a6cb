package com.jaltelio.QDReader.callback;

/** A chapter list tells its screen when scrolling starts (hide the bottom panel) and ends. */
public interface ChapterSelectCallback {
	void hideBottomPanel();

	void showBottomPanel();
}
