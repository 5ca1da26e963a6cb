package com.jaltelio.QDReader.ui.v3;

import android.content.Context;

/** Short (0) or long (1) toasts of the shelf screens. */
class ToastHelper {
	static void showToast(Context context, String text, int duration) {
		ToastUtil.show(context, text, duration);
	}
}
