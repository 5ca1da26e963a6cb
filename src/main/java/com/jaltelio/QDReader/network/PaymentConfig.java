package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.core.NetworkRequest;

/** Fetches a top-up screen's charge info; the answer goes to the screen's payment handler. */
public class PaymentConfig {
	public static void bind(String url, PaymentBase handler, boolean reportError) {
		NetworkRequest.requestAsync(url, handler, reportError);
	}
}
