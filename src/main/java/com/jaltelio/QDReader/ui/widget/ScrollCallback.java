package com.jaltelio.QDReader.ui.widget;

/** The scroll callback a ListViewWithBg holds. */
public interface ScrollCallback {
}
