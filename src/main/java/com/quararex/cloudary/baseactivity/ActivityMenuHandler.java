/*
 * Routes a tapped popup menu item, carried as the message's obj, to a BaseActivity. The activity's
 * own handlePopupItem gets the first chance, and only when it returns false does the item id pick
 * one of the shared navigation actions.
 */
package com.quararex.cloudary.baseactivity;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageFeedback;
import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.PopMenuItem;

final class ActivityMenuHandler extends Handler {
	final BaseActivity activity;

	ActivityMenuHandler(BaseActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		PopMenuItem popMenuItem = (PopMenuItem) msg.obj;
		// A true result means the subclass consumed the item, so both the switch and
		// super.handleMessage are skipped.
		if(activity.handlePopupItem(popMenuItem)){
			return;
		}
		switch (popMenuItem.itemId) {

		case R.id.popup_options_menu_item_shelf_id:
			activity.unbindActivity(activity.activity);
			break;
		case R.id.popup_options_menu_item_feedback_id:
			activity.startPage(activity.activity, PageFeedback.class);
			break;
		case R.id.popup_options_menu_item_account_id:
			activity.gotoLoginPage(activity.activity);
			break;
		case R.id.popup_options_menu_item_about_id:
			activity.gotoAbout(activity.activity);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
