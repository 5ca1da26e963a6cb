package com.jaltelio.QDReader.core;

/** The answer of AppConfig2.sendRequest: the body text, or the failure. */
public interface AppCallBack {
	void onSuccess(String result);

	void onError(AppException e);
}
