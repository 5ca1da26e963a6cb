package com.jaltelio.QDReader.ui;

/** What a screen does once the sign-in screen it opened reports success. */
public interface ActivityResultCallback {
	void onResult();
}
