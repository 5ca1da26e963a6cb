package com.jaltelio.QDReader.ui.woa;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the captcha image loads a new one. */
class WebViewTouchListener implements View.OnTouchListener {
	private final LoginPopupwindowActivity activity;
	private final String url;

	WebViewTouchListener(LoginPopupwindowActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.captchaWebView.loadUrl(url);
		}
		return false;
	}
}
