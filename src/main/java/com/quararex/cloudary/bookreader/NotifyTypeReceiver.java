/*
 * Reacts to the integer extra action_notify_type: 1009 shows a forced dialog with code -1100 and
 * keeps it in activity.dialog, and 1010 closes the reader. A null intent, missing extras or any
 * other value does nothing; a missing key reads as 0.
 */
package com.quararex.cloudary.bookreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.util.UiUtil;

final class NotifyTypeReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    NotifyTypeReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				switch (bundle.getInt("action_notify_type")) {
				case 1009:
					activity.dialog = UiUtil.showForceDialog(activity, -1100);
					break;

				case 1010:
					activity.finish();
					break;
				default:
					break;
				}
			}
		}
    }
}
