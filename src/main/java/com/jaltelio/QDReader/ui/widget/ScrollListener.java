package com.jaltelio.QDReader.ui.widget;

/** The listener that QDHorizontalScrollView holds. */
public interface ScrollListener {
}
