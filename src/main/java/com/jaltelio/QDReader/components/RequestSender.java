package com.jaltelio.QDReader.components;

import android.view.View;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

/** A list screen's page request: the loading view shows while it runs; the JSON answer goes to the listener. */
public class RequestSender {
	public static void send(String url, ResponseListener listener, View loadingView) {
		NetworkRequest.requestAsync(url, listener, (Object) loadingView);
	}
}
