package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;

/**
 * The payment page's answer: 1 opens the page (with the reader's cookies) in the web view, any
 * other message brings the amount form back with the server's text or a failure note.
 */
class PayHandler extends Handler {
	private final CMReadAlipayActivity activity;

	PayHandler(CMReadAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			String url = (String) msg.obj;
			CMReadAlipayActivity.syncCookies(activity, url);
			CMReadAlipayActivity.showWebView(activity);
			activity.webView.loadUrl(url);
		} else {
			CMReadAlipayActivity.showAmountForm(activity);
			String text = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
					: activity.getString(R.string.charge_failed_v3b);
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
