package com.jaltelio.QDReader.http;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

/** API GETs whose JSON answer goes to the listener (reportError: whether failures reach it). */
public class HttpUtil {
	public static void callApiByGetAsync(String url, ResponseListener listener, boolean reportError) {
		NetworkRequest.requestAsync(url, listener, reportError);
	}
}
