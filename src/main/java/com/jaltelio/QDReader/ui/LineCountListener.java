package com.jaltelio.QDReader.ui;

/**
 * Told by IntroTextView how many lines its text takes after each size change.
 */
public interface LineCountListener {
	void onLineCountChanged(int lineCount);
}
