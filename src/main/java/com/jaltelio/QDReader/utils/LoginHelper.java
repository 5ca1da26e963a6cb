package com.jaltelio.QDReader.utils;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;

/** Opens the sign-in screen; its result comes back to the activity as request 100. */
public class LoginHelper {
	private final Activity activity;

	public LoginHelper(Activity activity) {
		this.activity = activity;
	}

	/** Opens the sign-in screen for this helper's activity. */
	public void login() {
		startLogin(activity);
	}

	public static void startLogin(Activity activity) {
		Intent intent = new Intent(activity, LoginPopupwindowActivity.class);
		activity.startActivityForResult(intent, 100);
	}
}
