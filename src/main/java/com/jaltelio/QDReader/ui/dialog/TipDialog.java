package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A short notice over the screen: a title and a message, closed by dismiss() or a tap outside. */
public class TipDialog extends Dialog {
	private final TextView textView;

	public TipDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(32, 24, 32, 24);
		setContentView(textView);
		setCanceledOnTouchOutside(true);
	}

	public void show(String title, String message) {
		textView.setText(message == null || message.length() == 0 ? title : title + "\n" + message);
		show();
	}
}
