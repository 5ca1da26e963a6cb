package com.jaltelio.QDReader.alipaysmart;

import android.app.Activity;
import android.widget.Toast;

import com.quararex.cloudary.R;

/**
 * How a quick payment ended, in the pay app's answer format ("resultStatus={9000};..."): 9000 is
 * paid, and the page closes with RESULT_OK; any other status is a payment not made.
 */
class ShortcutPayCallback {
	private final SmartAlipayActivity activity;

	ShortcutPayCallback(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	final void onPayResult(String result) {
		if ("9000".equals(status(result))) {
			Toast.makeText(activity, activity.getString(R.string.smart_pay_done_qdgame), Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(activity, activity.getString(R.string.smart_pay_failed_qdgame), Toast.LENGTH_SHORT).show();
		}
	}

	/** The value of resultStatus={...}, or "" when the answer has none. */
	static String status(String result) {
		if (result == null) {
			return "";
		}
		int start = result.indexOf("resultStatus={");
		if (start < 0) {
			return "";
		}
		start += "resultStatus={".length();
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
