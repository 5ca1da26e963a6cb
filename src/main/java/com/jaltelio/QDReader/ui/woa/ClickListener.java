package com.jaltelio.QDReader.ui.woa;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

/** New captcha, send the form, or back. */
class ClickListener implements View.OnClickListener {
	private final MoveRegisterActivity activity;

	ClickListener(MoveRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_getVerification) {
			MoveRegisterActivity.fetchCaptcha(activity);
		} else if (id == R.id.linearlayout_putongRegister_back) {
			activity.finish();
		} else if (id == R.id.button_register_moveregister) {
			if (!MoveRegisterActivity.validateInput(activity)) {
				return;
			}
			MoveRegisterActivity.collectFormData(activity);
			activity.submitTask(new Runnable() {
				@Override
				public void run() {
					String url = MoveRegisterActivity.getRegisterUrl(activity);
					Message msg = activity.handler.obtainMessage(2);
					msg.obj = url == null ? null : MoveRegisterActivity.submitRegister(activity,
							MoveRegisterActivity.buildWmlUrl(activity, url), MoveRegisterActivity.getParams(activity));
					activity.handler.sendMessage(msg);
				}
			});
		}
	}
}
