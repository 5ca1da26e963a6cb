package com.jaltelio.QDReader.AppConfig;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

import java.util.List;

/** Asynchronous requests whose JSON answer reaches the listener on the main thread (see NetworkRequest). */
public class HttpRequest {
	/** A GET; reportError says whether a failure reaches the listener's onError. */
	public static void fetchAsync(String url, ResponseListener listener, boolean reportError) {
		NetworkRequest.requestAsync(url, listener, reportError);
	}

	/** A POST of the form parameters (a GET when there are none). */
	public static void requestAsync(String url, ResponseListener listener, List params) {
		NetworkRequest.requestAsync(url, listener, (Object) params);
	}
}
