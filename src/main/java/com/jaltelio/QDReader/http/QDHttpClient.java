package com.jaltelio.QDReader.http;

import android.view.View;

import com.jaltelio.QDReader.core.NetworkRequest;

/** GET requests whose JSON answer goes to the callback. */
public class QDHttpClient {
	/** reportError: whether failures reach the callback's onError. */
	public static void get(String url, QDHttpCallback callback, boolean reportError) {
		NetworkRequest.requestAsync(url, callback, reportError);
	}

	/** The loading view shows while the request runs. */
	public static void get(String url, QDHttpCallback callback, View loadingView) {
		NetworkRequest.requestAsync(url, callback, (Object) loadingView);
	}
}
