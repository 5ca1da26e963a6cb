package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.ToastManager;

/** The ticket screens' requests: the JSON answer goes to the screen's answer handler. */
public class DataRequester {
	public static void requestAsync(String url, ToastManager handler, boolean reportError) {
		NetworkRequest.requestAsync(url, handler, reportError);
	}
}
