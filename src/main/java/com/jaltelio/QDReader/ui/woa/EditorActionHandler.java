package com.jaltelio.QDReader.ui.woa;

import android.view.KeyEvent;
import android.widget.TextView;

/** "Next" on the account field moves on to the password. */
class EditorActionHandler implements TextView.OnEditorActionListener {
	private final RegisterActivity activity;

	EditorActionHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.passwordEdit.requestFocus();
		return true;
	}
}
