package com.jaltelio.QDReader.json;

import android.content.Context;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

import java.util.List;

/**
 * A screen's request helper: each request's JSON answer (or failure) is handed to its listener
 * on the main thread; isLoading() tells whether any is still running. Used for check-in, tickets,
 * comments, bags, activation codes and the game pages.
 */
public class ActiveCodeTask {
	private final Context context;
	private int loading;

	public ActiveCodeTask(Context context) {
		this.context = context;
	}

	public boolean isLoading() {
		return loading > 0;
	}

	/** A GET of the address. */
	public void get(String url, ResponseListener listener) {
		start(url, null, listener);
	}

	/** A POST of the form parameters to the address. */
	public void post(String url, List params, ResponseListener listener) {
		start(url, params, listener);
	}

	private void start(String url, List params, final ResponseListener listener) {
		loading++;
		NetworkRequest.requestAsync(url, new ResponseListener() {
			@Override
			public void execute(Object response) {
				loading--;
				listener.execute(response);
			}

			@Override
			public void onError(String message) {
				loading--;
				listener.onError(message);
			}
		}, (Object) params);
	}
}
