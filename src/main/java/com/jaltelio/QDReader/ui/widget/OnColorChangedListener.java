package com.jaltelio.QDReader.ui.widget;

/** Listener of QDColorPickerView. */
public interface OnColorChangedListener {
	/** The picked colour, while dragging and on release. */
	void onColorChanged(int color);

	/**
	 * On release: the selector's x and y and the brightness bar's y, for the primary (false) or
	 * the secondary (true) colour slot.
	 */
	void onPickerReleased(boolean secondary, float[] positions);
}
