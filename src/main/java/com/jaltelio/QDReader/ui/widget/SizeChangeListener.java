package com.jaltelio.QDReader.ui.widget;

/** Told by MesureSizeLayout of its new width and height. */
public interface SizeChangeListener {
	void onSizeChanged(int width, int height);
}
