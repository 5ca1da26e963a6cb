/*
 * Broadcast receiver that shows a forced dialog for the list fragment when notify type 1009 or
 * 1010 arrives, passing code -1100 or -1110 to UiUtil.showForceDialog. The dialog is stored in the
 * fragment's dialog field so onPause can cancel it. Intents without extras, and all other types,
 * are ignored.
 */
package com.quararex.cloudary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.util.UiUtil;

/**
 * 处理错误码对应的弹出框
 * 
 */
final class DialogReceiver extends BroadcastReceiver {

	final BaseListFragment fragment;

	DialogReceiver(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// get notity type
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		int type = bundle.getInt("action_notify_type");

		int code = 0;
		switch (type) {
		case 1009:
			code = -1100;
			fragment.dialog = UiUtil
					.showForceDialog(fragment.getActivity(), code);
			break;
		case 1010:
			code = -1110;
			fragment.dialog = UiUtil
					.showForceDialog(fragment.getActivity(), code);
			break;

		}
	}

}
