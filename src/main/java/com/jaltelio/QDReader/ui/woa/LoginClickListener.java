package com.jaltelio.QDReader.ui.woa;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.quararex.cloudary.R;

/** The buttons of the login page. */
class LoginClickListener implements View.OnClickListener {
	private final LoginPopupwindowActivity activity;

	LoginClickListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.loginBack) {
			activity.finish();
		} else if (id == R.id.register_txt || id == R.id.login_register_welcome_layout) {
			LoginPopupwindowActivity.startRegister(activity);
		} else if (id == R.id.forget_pwd_txt) {
			activity.showForgetPasswordDialog();
		} else if (id == R.id.show_password) {
			boolean hidden = activity.passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod;
			activity.passwordEdit.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			LoginPopupwindowActivity.moveCursorToEnd(activity.passwordEdit);
		} else if (id == R.id.agree_txt_layout) {
			activity.agreeCheckBox.setChecked(!activity.agreeCheckBox.isChecked());
		} else if (id == R.id.login_register_btn) {
			String account = activity.nicknameEdit.getText().toString().trim();
			String password = activity.passwordEdit.getText().toString();
			if (account.length() == 0 || password.length() == 0) {
				LoginPopupwindowActivity.showError(activity,
						LoginPopupwindowActivity.getStringResource(activity, R.string.qing_shuru_zhanghao_mima));
			} else if (!activity.agreeCheckBox.isChecked()) {
				LoginPopupwindowActivity.showError(activity,
						LoginPopupwindowActivity.getStringResource(activity, R.string.qing_tongyi_xieyi));
			} else {
				if (!activity.isFinishing()) {
					LoginPopupwindowActivity.getLoadingDialog(activity).show();
				}
				LoginPopupwindowActivity.startAccountLogin(activity, account, password);
			}
		} else if (id == R.id.sina_login_layout) {
			LoginPopupwindowActivity.startWebVerify(activity, "sina");
		} else if (id == R.id.qq_login_layout) {
			LoginPopupwindowActivity.startWebVerify(activity, "qq");
		} else if (id == R.id.alipay_login_layout) {
			LoginPopupwindowActivity.startWebVerify(activity, "alipay");
		} else if (id == R.id.baidu_login_layout) {
			LoginPopupwindowActivity.startWebVerify(activity, "baidu");
		}
	}
}
