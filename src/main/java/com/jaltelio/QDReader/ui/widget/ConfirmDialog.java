package com.jaltelio.QDReader.ui.widget;

import android.content.Context;

/** The app's alert dialog under the name this screen gives it; see AlertDialogBuilder. */
public class ConfirmDialog extends AlertDialogBuilder {
	public ConfirmDialog(Context context) {
		super(context);
	}
}
