package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import com.quararex.cloudary.R;

/** The digits of the security card's positions were typed (ids 10...): the login is sent again. */
class SecurityCardOkListener implements DialogInterface.OnClickListener {
	private final LoginPopupwindowActivity activity;
	private final TableLayout tableLayout;
	private final String[] positionNumbers;

	SecurityCardOkListener(LoginPopupwindowActivity activity, TableLayout tableLayout, String[] positionNumbers) {
		this.activity = activity;
		this.tableLayout = tableLayout;
		this.positionNumbers = positionNumbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < positionNumbers.length; i++) {
			View v = tableLayout.findViewById(10 + i);
			if (!(v instanceof EditText) || ((EditText) v).getText().length() == 0) {
				activity.showSecurityCardDialog(positionNumbers, null);
				LoginPopupwindowActivity.showError(activity,
						LoginPopupwindowActivity.getStringResource(activity, R.string.shuru_anquanka_weizhishuzi));
				return;
			}
		}
		dialog.dismiss();
		LoginPopupwindowActivity.startAccountLogin(activity, activity.nicknameEdit.getText().toString().trim(),
				activity.passwordEdit.getText().toString());
	}
}
