package com.jaltelio.QDReader.http;

import com.jaltelio.QDReader.core.NetworkRequest;

/** GET requests whose JSON answer goes to the callback (reportError: whether failures reach it). */
public class QDHttpClient {
	public static void get(String url, QDHttpCallback callback, boolean reportError) {
		NetworkRequest.requestAsync(url, callback, reportError);
	}
}
