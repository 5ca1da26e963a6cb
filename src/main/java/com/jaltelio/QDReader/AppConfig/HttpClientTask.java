package com.jaltelio.QDReader.AppConfig;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

/** GETs whose JSON answer goes to the listener on the main thread (reportError: whether failures reach it). */
public class HttpClientTask {
	public static void doGet(String url, ResponseListener listener, boolean reportError) {
		NetworkRequest.requestAsync(url, listener, reportError);
	}
}
