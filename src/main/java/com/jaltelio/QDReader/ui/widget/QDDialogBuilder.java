package com.jaltelio.QDReader.ui.widget;

import android.content.Context;

/** The app's alert dialog under the name this screen gives it; see AlertDialogBuilder. */
public class QDDialogBuilder extends AlertDialogBuilder {
	public QDDialogBuilder(Context context) {
		super(context);
	}
}
