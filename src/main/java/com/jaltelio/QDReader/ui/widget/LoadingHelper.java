package com.jaltelio.QDReader.ui.widget;

import android.view.View;

import com.jaltelio.QDReader.http.QDHttpCallback;

/** The loading view and awards of one request made through QDHttpClient. */
public class LoadingHelper extends CheckAwardsPopup {
	public LoadingHelper(String url, QDHttpCallback callback, View loadingView) {
		super(url, (Object) callback, loadingView);
	}
}
