package com.jaltelio.QDReader.ui;

/** Told whether a sign-in started by BaseActivity.startLogin succeeded. */
public interface LoginCallback {
	void onResult(boolean success);
}
