package com.jaltelio.QDReader.ui.widget;

/** Told when a QDImageView cannot draw its image; without one the view loads it again. */
public interface ImageErrorHandler {
	void onError(QDImageView view);
}
