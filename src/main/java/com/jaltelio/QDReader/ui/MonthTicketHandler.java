package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Answer of a month ticket vote: a success thanks the reader and closes the screen, anything else
 * shows the reason.
 */
class MonthTicketHandler extends Handler {
	private final InteractionMonthTicketActivity activity;

	MonthTicketHandler(InteractionMonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		InteractionMonthTicketActivity.getLoadingDialog(activity).dismiss();
		showVoteResult(activity, msg);
	}

	static void showVoteResult(Activity activity, Message msg) {
		BaseActivity base = (BaseActivity) activity;
		if (msg.what == 1) {
			JSONObject json = (JSONObject) msg.obj;
			if (json.optInt("Result") == 0) {
				base.showToast(activity.getString(com.quararex.cloudary.R.string.toupiao_chenggong));
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				base.showToast(json.optString("Message"));
			}
		} else {
			base.showToast(String.valueOf(msg.obj));
		}
	}
}
