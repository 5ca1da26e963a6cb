package com.jaltelio.QDReader.ui.helper;

import android.content.Context;
import android.widget.Toast;

/** Shows one toast at a time: a new message replaces the one on screen. */
public class ToastWrapper {
	private Toast toast;

	public void showToast(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
