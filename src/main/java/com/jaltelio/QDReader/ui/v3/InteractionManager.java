package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.quararex.cloudary.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reader's interactions that open no page: the praise of the book being read, sent to the
 * server's interaction API (type "zan") off the UI thread; the server's answer shows as a toast.
 */
public class InteractionManager {
	private final TextReadActivity activity;

	InteractionManager(TextReadActivity activity) {
		this.activity = activity;
	}

	public final void praise() {
		final String url = String.format(UrlConstants.INTERACTION_URL, "zan", Integer.valueOf(activity.bookItem.bookId));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = HttpClientHolder.post(activity, url, new ArrayList()).getJson();
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.showToast(json == null ? activity.getString(R.string.network_request_fail) : json.optString("Message"));
					}
				});
			}
		}).start();
	}
}
