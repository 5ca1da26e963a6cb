package com.jaltelio.QDReader.ui.widget;

/** Told by IntroTextView of its line count and new size when its size changes. */
public interface TextLayoutListener {
	void setLineCount(int lineCount);

	void setSize(int width, int height);
}
