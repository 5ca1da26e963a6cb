package com.jaltelio.QDReader.json;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

/** The interaction screens' request helper (see ActiveCodeTask). */
public class NetworkHelper extends ActiveCodeTask {
	public NetworkHelper(Context context) {
		super(context);
	}

	/** A GET of the address; the loading view shows while it runs; the JSON answer goes to the listener. */
	public static void requestAsync(String url, ResponseListener listener, View loadingView) {
		NetworkRequest.requestAsync(url, listener, (Object) loadingView);
	}
}
