package com.jaltelio.QDReader.ui.woa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.cloudary.R;

/** 1006: the login has finished; on success the page closes with RESULT_OK. */
class LoginHandler extends Handler {
	private final LoginPopupwindowActivity activity;

	LoginHandler(LoginPopupwindowActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1006) {
			LoginPopupwindowActivity.dismissLoadingDialog(activity);
			if (msg.arg1 == 0) {
				activity.setResult(LoginPopupwindowActivity.RESULT_OK);
				activity.finish();
			} else {
				LoginPopupwindowActivity.showError(activity,
						LoginPopupwindowActivity.getStringResource(activity, R.string.denglu_shibai));
			}
		}
	}
}
