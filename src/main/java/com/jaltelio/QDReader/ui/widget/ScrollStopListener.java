package com.jaltelio.QDReader.ui.widget;

/** Told by InteractionScrollView when a drag ends, with how far it scrolled down. */
public interface ScrollStopListener {
	void onScrollStop(int scrolledY);
}
