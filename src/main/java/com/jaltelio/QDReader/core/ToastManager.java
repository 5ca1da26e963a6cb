package com.jaltelio.QDReader.core;

import android.content.Context;
import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;

/**
 * A screen's toasts, one at a time; the ticket screens' answer handlers extend it, so it also
 * takes a request's answer (by default it ignores it).
 */
public class ToastManager implements ResponseListener {
	private Toast toast;

	public void showToast(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public void show(Context context, String text, int duration) {
		showToast(context, text, duration);
	}

	@Override
	public void execute(Object response) {
	}
}
