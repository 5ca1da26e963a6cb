package com.jaltelio.QDReader.alipaysmart;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;

/**
 * Main-thread end of the quick payment: 722 the order has come, 723 the pay app's answer, 724 no
 * order could be had, 725 the pay page is to be opened instead.
 */
class ChargeHandler extends Handler {
	static final int MSG_ORDER = 722;
	static final int MSG_PAY_RESULT = 723;
	static final int MSG_NO_ORDER = 724;
	static final int MSG_OPEN_PAGE = 725;
	private final SmartAlipayActivity activity;

	ChargeHandler(SmartAlipayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_ORDER) {
			return;
		}
		if (SmartAlipayActivity.getLoadingDialog(activity) != null
				&& SmartAlipayActivity.getLoadingDialog(activity).isShowing()) {
			SmartAlipayActivity.getLoadingDialog(activity).dismiss();
		}
		switch (msg.what) {
			case MSG_PAY_RESULT:
				SmartAlipayActivity.getShortcutPayCallback(activity).onPayResult((String) msg.obj);
				break;
			case MSG_NO_ORDER:
				Toast.makeText(activity, activity.getString(R.string.smart_pay_failed_qdgame), Toast.LENGTH_SHORT).show();
				break;
			case MSG_OPEN_PAGE:
				if (msg.obj != null) {
					activity.openPayUrl((String) msg.obj);
				}
				break;
			default:
				break;
		}
	}
}
