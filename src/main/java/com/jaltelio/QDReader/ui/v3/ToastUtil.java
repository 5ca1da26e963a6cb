package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.widget.Toast;

/** Short (0) or long (1) toasts of a text or a string resource. */
public class ToastUtil {
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	static void show(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}
}
