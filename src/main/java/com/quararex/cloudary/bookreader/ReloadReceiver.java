/*
 * When a broadcast carries action_notify_type 1000, reloads the chapter list without clearing
 * data, the same call that message 1052 makes when arg1 is not 1. A missing extra reads as -1 and
 * is ignored.
 */
package com.quararex.cloudary.bookreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReloadReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    ReloadReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
		int notifyType = intent.getIntExtra("action_notify_type", -1);
		switch (notifyType) {
		case 1000:
			BookReaderActivity.updateChapters(activity, false);
			break;
		default:
			break;
		}
    }
}
