package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.cloudary.R;

/** The code was typed into the dialog: the login is sent again with it. */
class SendCodeOkListener implements DialogInterface.OnClickListener {
	private final LoginPopupwindowActivity activity;

	SendCodeOkListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText codeEdit = LoginPopupwindowActivity.getCodeEdit(activity);
		if (codeEdit == null || codeEdit.getText().toString().trim().length() == 0) {
			LoginPopupwindowActivity.showError(activity,
					LoginPopupwindowActivity.getStringResource(activity, R.string.yan_zheng_ma));
			return;
		}
		dialog.dismiss();
		LoginPopupwindowActivity.startAccountLogin(activity, activity.nicknameEdit.getText().toString().trim(),
				activity.passwordEdit.getText().toString());
	}
}
