package com.jaltelio.QDReader.ui.view;

/** Told when GuideReadingView shows or hides the daily reading. */
public interface ReadingStateListener {
	void onReadingShown();

	void onReadingHidden();
}
