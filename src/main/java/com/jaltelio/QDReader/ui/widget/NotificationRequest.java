package com.jaltelio.QDReader.ui.widget;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

/** The loading view and awards of one request, under the name the bag screen gives it. */
public class NotificationRequest extends CheckAwardsPopup {
	public NotificationRequest(String url, ResponseListener listener, View loadingView) {
		super(url, listener, loadingView);
	}
}
