package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import com.quararex.cloudary.R;

/**
 * The dynamic password was typed: one field (id 10) for a challenge number, else one digit per
 * character of the seed (ids 10...). With all of it filled the login is sent again.
 */
class VerifyOkListener implements DialogInterface.OnClickListener {
	private final LoginPopupwindowActivity activity;
	private final String url;
	private final TableLayout tableLayout;
	private final String seed;

	VerifyOkListener(LoginPopupwindowActivity activity, String url, TableLayout tableLayout, String seed) {
		this.activity = activity;
		this.url = url;
		this.tableLayout = tableLayout;
		this.seed = seed;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int fields = seed == null || seed.length() == 0 ? 1 : seed.length();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < fields; i++) {
			View v = tableLayout.findViewById(10 + i);
			if (v instanceof EditText) {
				String part = ((EditText) v).getText().toString().trim();
				if (part.length() == 0) {
					code.setLength(0);
					break;
				}
				code.append(part);
			}
		}
		if (code.length() == 0) {
			LoginPopupwindowActivity.showError(activity,
					LoginPopupwindowActivity.getStringResource(activity, R.string.shuru_dongtai_mima));
			return;
		}
		dialog.dismiss();
		LoginPopupwindowActivity.startAccountLogin(activity, activity.nicknameEdit.getText().toString().trim(),
				activity.passwordEdit.getText().toString());
	}
}
