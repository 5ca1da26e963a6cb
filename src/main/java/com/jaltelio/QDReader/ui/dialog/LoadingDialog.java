package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal progress dialog: a spinner and a line of text. */
public class LoadingDialog extends Dialog {
	private TextView messageView;

	public LoadingDialog(Context context) {
		this(context, 0);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setLoadingText(String message) {
		setMessage(message);
	}

	/** Shows the dialog with the given text. */
	public void show(String message) {
		setMessage(message);
		show();
	}

	/** Shows the dialog with the given text (a step of a longer job). */
	public void log(String message) {
		show(message);
	}

	public void showLoading(String message) {
		show(message);
	}

	public void showMessage(String message) {
		show(message);
	}

	/** Dismisses the dialog when it shows; the text is the one to leave behind (unused once hidden). */
	public void dismiss(String message) {
		setMessage(message);
		if (isShowing()) {
			dismiss();
		}
	}
}
