/*
 * Runnable that preload starts on a new thread to build the shared AppWidgetDataStore off the
 * caller's thread.
 */
package com.quararex.cloudary.appwidget;

import android.content.Context;

/**
 * 在后台创建AppWidgetDataStore.getInstance(context).
 */


 final class AppWidgetInitTask implements Runnable {
	final Context context;

	AppWidgetInitTask(Context ctx) {
		context = ctx;
	}

	@Override
	public final void run() {
		AppWidgetDataStore.instance = AppWidgetDataStore.getInstance(context);
	}
}
