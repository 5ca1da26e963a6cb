package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;

/** The upgrade's answer: 1 done (the screen reports it and closes on OK), -1 refused or failed. */
class ExtendMonthBagHandler extends Handler {
	private final ExtendMonthBagActivity activity;

	ExtendMonthBagHandler(ExtendMonthBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (ExtendMonthBagActivity.accessLoadingDialog(activity) != null) {
			ExtendMonthBagActivity.accessLoadingDialog(activity).dismiss();
		}
		String message = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
				: activity.getString(msg.what == 1 ? R.string.v3_bag_upgraded : R.string.v3_buy_failed);
		if (msg.what == 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.postDialogMessage(message, activity.getString(R.string.txt_three), activity.getString(R.string.queding), null);
		} else {
			activity.showToast(message);
		}
	}
}
