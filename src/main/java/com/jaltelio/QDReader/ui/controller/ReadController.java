package com.jaltelio.QDReader.ui.controller;

import android.app.Activity;

/**
 * The book screens' link to reading (book detail, fast books, store lists): it holds the screen
 * that books are opened from. The screens create it and call nothing on it yet.
 */
public class ReadController {
	private final Activity activity;

	public ReadController(Activity activity) {
		this.activity = activity;
	}
}
