package com.jaltelio.QDReader.ui.view;

/** The tab source a DragableTabCenter may hold; the tabs themselves stand in its tabs list. */
class TabAdapter {
}
