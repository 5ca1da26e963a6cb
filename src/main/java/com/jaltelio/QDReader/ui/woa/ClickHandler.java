package com.jaltelio.QDReader.ui.woa;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.jaltelio.QDLoginSDK.sdk.LoginSdkManager;
import com.quararex.cloudary.R;

/** The buttons of the register page. */
class ClickHandler implements View.OnClickListener {
	private final RegisterActivity activity;

	ClickHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.registerBack) {
			activity.finish();
		} else if (id == R.id.login_register_welcome_layout) {
			Intent data = new Intent();
			data.putExtra("action", "fastLogin");
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else if (id == R.id.show_password) {
			boolean hidden = activity.passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod;
			activity.passwordEdit.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			RegisterActivity.moveCursorToEnd(activity.passwordEdit);
		} else if (id == R.id.agree_txt_layout) {
			activity.agreeCheckBox.setChecked(!activity.agreeCheckBox.isChecked());
		} else if (id == R.id.login_register_btn) {
			String account = activity.nicknameEdit.getText().toString().trim();
			String password = activity.passwordEdit.getText().toString();
			String code = activity.verifyCodeEdit.getText().toString().trim();
			if (account.length() == 0 || password.length() == 0) {
				RegisterActivity.showErrorDialog(activity,
						RegisterActivity.loadStringFrom(activity, R.string.qing_shuru_zhanghao_mima));
			} else if (!activity.agreeCheckBox.isChecked()) {
				RegisterActivity.showErrorDialog(activity,
						RegisterActivity.loadStringFrom(activity, R.string.qing_tongyi_xieyi));
			} else if (!activity.isRegistering) {
				activity.isRegistering = true;
				if (!activity.isFinishing()) {
					RegisterActivity.getLoadingDialog(activity).show();
				}
				LoginSdkManager.register(activity, account, password, code, activity.registerCallback);
			}
		}
	}
}
