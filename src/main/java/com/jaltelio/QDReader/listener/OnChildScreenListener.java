package com.jaltelio.QDReader.listener;

/** A screen hosting the store's child screens: asked to show the child screen it was last sent to again. */
public interface OnChildScreenListener {
	void refreshChildScreen();
}
