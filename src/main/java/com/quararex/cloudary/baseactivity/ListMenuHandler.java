/*
 * Routes popup menu taps, sent as messages whose obj is a PopMenuItem, to a BaseListActivity.
 * handlePopupItem gets the first chance, then the item id picks the shelf, login or about page.
 */
package com.quararex.cloudary.baseactivity;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.PopMenuItem;

import java.lang.ref.WeakReference;

final class ListMenuHandler extends Handler {
	/**
	 * Weak, so a queued message does not keep a destroyed activity reachable; a cleared reference
	 * makes handleMessage return early.
	 */
	private WeakReference activityRef;

	public ListMenuHandler(BaseListActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg) {
		BaseListActivity activity = (BaseListActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		PopMenuItem popMenuItem = (PopMenuItem) msg.obj;
		if(activity.handlePopupItem(popMenuItem)){
			return;
		}
		switch (popMenuItem.itemId) {

		case R.id.popup_options_menu_item_shelf_id:
			activity.openHelperPage(activity.currentActivity);
			break;
		case R.id.popup_options_menu_item_account_id:
			activity.openLoginPage(activity.currentActivity);
			break;
		case R.id.popup_options_menu_item_about_id:
			activity.openAboutPage(activity.currentActivity);
			break;
		}
		super.handleMessage(msg);
	}
}
