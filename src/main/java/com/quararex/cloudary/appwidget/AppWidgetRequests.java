/*
 * Static entry points that the rest of the app calls to drive the home-screen widget. Each one
 * does nothing unless CloudaryAppWidgetProvider.isAppWidgetEnabled() returns true. The query,
 * logout and init methods start CloudaryAppWidgetService with an action string for it to handle.
 * The two send methods broadcast the shared update action directly, tagged with an integer code.
 * No state is kept here, so calls may come in any order.
 */
package com.quararex.cloudary.appwidget;

import android.content.Context;
import android.content.Intent;

public final class AppWidgetRequests {

	public static void queryShelfList(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent();
			// setClass makes this an explicit intent, so only CloudaryAppWidgetService receives
			// the action, and the action string must match the one that service checks for.
			intent.setClass(context, CloudaryAppWidgetService.class);
			intent.setAction("ACTION_QUERY_SHELF_LIST");
			context.startService(intent);
		}
	}

	public static void sendShelfRefresh(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
			// The code travels in an extra whose key equals the action name; the shelf refresh
			// uses 1008 and the reading refresh below uses 1009.
			intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1008);
			context.sendBroadcast(intent);
		}
	}

	public static void queryReadingStatusList(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent();
			intent.setClass(context, CloudaryAppWidgetService.class);
			intent.setAction("ACTION_QUERY_READING_STATUS_LIST");
			context.startService(intent);
		}
	}

	public static void sendReadingRefresh(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
			intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1009);
			context.sendBroadcast(intent);
		}
	}

	public static void queryTipsList(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent();
			intent.setClass(context, CloudaryAppWidgetService.class);
			intent.setAction("ACTION_QUERY_TIPS_LIST");
			context.startService(intent);
		}
	}
	public static void queryRecommendList(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent();
			intent.setClass(context, CloudaryAppWidgetService.class);
			intent.setAction("ACTION_QUERY_RECOMMEND_LIST");
			context.startService(intent);
		}
	}

	public static void sendUserLogout(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent();
			intent.setClass(context, CloudaryAppWidgetService.class);
			intent.setAction("ACTION_USER_LOGOUT");
			context.startService(intent);
		}
	}

	public static void initDefaultImage(Context context) {
		if (CloudaryAppWidgetProvider.isAppWidgetEnabled()) {

			Intent intent = new Intent();
			intent.setClass(context, CloudaryAppWidgetService.class);
			intent.setAction("ACTION_INIT_DEFAULT_IMAGE");
			context.startService(intent);
		}
	}
}
