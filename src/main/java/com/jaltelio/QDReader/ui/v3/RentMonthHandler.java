package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;

/** The purchase's answer: 1 bought (the sheet reports it and closes), -1 refused or failed. */
class RentMonthHandler extends Handler {
	private final RentMonthActivity activity;

	RentMonthHandler(RentMonthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (RentMonthActivity.getLoadingDialog(activity) != null) {
			RentMonthActivity.getLoadingDialog(activity).dismiss();
		}
		String message = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
				: RentMonthActivity.loadStringFor(activity, msg.what == 1 ? R.string.v3_rent_done : R.string.v3_buy_failed);
		activity.showToast(message, Toast.LENGTH_SHORT);
		if (msg.what == 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
