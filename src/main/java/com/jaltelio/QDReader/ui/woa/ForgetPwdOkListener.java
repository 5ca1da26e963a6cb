package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;

import com.quararex.cloudary.R;

/** Sends the phone number typed to the password reset, which continues in the web check. */
class ForgetPwdOkListener implements DialogInterface.OnClickListener {
	private final LoginPopupwindowActivity activity;
	private final TableLayout tableLayout;

	ForgetPwdOkListener(LoginPopupwindowActivity activity, TableLayout tableLayout) {
		this.activity = activity;
		this.tableLayout = tableLayout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText phone = (EditText) tableLayout.findViewById(101);
		String number = phone == null ? "" : phone.getText().toString().trim();
		if (number.length() == 0) {
			LoginPopupwindowActivity.showError(activity,
					LoginPopupwindowActivity.getStringResource(activity, R.string.forget_pwd_input_phone_edit_hint));
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		LoginPopupwindowActivity.startWebVerify(activity, "ForgetPwd:" + number);
	}
}
