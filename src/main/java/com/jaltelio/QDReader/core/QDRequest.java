package com.jaltelio.QDReader.core;

import java.util.ArrayList;

/** A request whose JSON answer goes to the callback; with form parameters it is a POST. */
public class QDRequest {
	public static void requestAsync(String url, RequestCallback callback, ArrayList params) {
		NetworkRequest.requestAsync(url, callback, (Object) params);
	}
}
