package com.jaltelio.QDReader.core;

/** The ticket screens' requests: the JSON answer goes to the screen's answer handler. */
public class QDHttp {
	public static void requestAsync(String url, ToastManager handler, boolean reportError) {
		NetworkRequest.requestAsync(url, handler, reportError);
	}
}
