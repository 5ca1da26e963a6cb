package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.widget.Toast;

/** A short message at the bottom of a screen. */
class ToastHelper {
	static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}
}
