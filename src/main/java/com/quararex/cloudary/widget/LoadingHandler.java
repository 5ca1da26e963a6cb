package com.quararex.cloudary.widget;

import android.os.Handler;

/**
 * The loading view's handler; it only runs the posted LoadingStarter.
 */
final class LoadingHandler extends Handler {
	final CustomerLoadingView view;

	LoadingHandler(CustomerLoadingView view) {
		this.view = view;
	}
}
