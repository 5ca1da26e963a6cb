package com.jaltelio.QDReader.ui.woa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

/**
 * 1: the register page was read, its captcha is loaded; 0: it could not be read; 2: the form was
 * sent, obj holds what the page answered (a new page and captcha follow).
 */
class RegisterHandler extends Handler {
	private final MoveRegisterActivity activity;

	RegisterHandler(MoveRegisterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			MoveRegisterActivity.fetchCaptcha(activity);
		} else if (msg.what == 0) {
			Toast.makeText(activity, activity.getString(com.quararex.cloudary.R.string.lianwangshibai_jianchawangluo),
					Toast.LENGTH_SHORT).show();
		} else if (msg.what == 2) {
			Map result = (Map) msg.obj;
			if (result != null && result.get("result") != null) {
				Toast.makeText(activity, (String) result.get("result"), Toast.LENGTH_LONG).show();
			}
			MoveRegisterActivity.clearVerificationCode(activity);
			MoveRegisterActivity.refreshRegisterPage(activity);
		}
	}
}
