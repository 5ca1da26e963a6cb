package com.jaltelio.QDReader.core.network;

import android.content.Context;

import org.apache.http.client.HttpClient;

/** The program's shared HTTP client (see HttpClientHolder). */
public class HttpClientHelper {
	public static HttpClient getHttpClient(Context context) {
		return HttpClientHolder.getHttpClient(context);
	}
}
