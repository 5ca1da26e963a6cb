package com.jaltelio.QDReader.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.network.ResponseListener;

import org.apache.http.NameValuePair;

import org.json.JSONObject;

import java.util.List;

/**
 * Asynchronous HTTP request whose JSON answer is handed to a ResponseListener on the main thread.
 * The third argument of requestAsync is a loading view (shown while the request runs), a list of
 * form parameters (the request is then a POST), or nothing; with a boolean it says whether a
 * failure is reported to the listener.
 */
public class NetworkRequest {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void request(String url, ResponseListener listener) {
		requestAsync(url, listener, (Object) null);
	}

	public static void request(String url, ResponseListener listener, Object extra) {
		requestAsync(url, listener, extra);
	}

	public static void requestAsync(String url, ResponseListener listener, boolean reportError) {
		start(url, listener, null, null, reportError);
	}

	public static void requestAsync(String url, ResponseListener listener, View loadingView, boolean reportError) {
		start(url, listener, loadingView, null, reportError);
	}

	@SuppressWarnings("unchecked")
	public static void requestAsync(String url, ResponseListener listener, Object extra) {
		View loadingView = extra instanceof View ? (View) extra : null;
		List<? extends NameValuePair> params = extra instanceof List ? (List<? extends NameValuePair>) extra : null;
		start(url, listener, loadingView, params, true);
	}

	private static void start(final String url, final ResponseListener listener, final View loadingView,
			final List<? extends NameValuePair> params, final boolean reportError) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseHolder holder = url == null ? new ResponseHolder(-1, null, new IllegalArgumentException("no url"))
						: HttpClientHolder.execute(url, params);
				final JSONObject json = holder.isSuccess() ? holder.getJson() : null;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						if (listener == null) {
							return;
						}
						if (json != null) {
							listener.execute(json);
						} else if (reportError) {
							listener.onError(holder.error != null ? String.valueOf(holder.error.getMessage())
									: "HTTP " + holder.statusCode);
						}
					}
				});
			}
		}).start();
	}
}
