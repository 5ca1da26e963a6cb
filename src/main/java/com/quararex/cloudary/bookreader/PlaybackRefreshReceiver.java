/*
 * On broadcasts whose action_notify_type is 1001, jumps to the chapter stored in
 * defaultOrientation unless the source extra is 102. Local books go through message 1042 on the
 * handler, while online books call gotoChapter directly.
 */
package com.quararex.cloudary.bookreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class PlaybackRefreshReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    PlaybackRefreshReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
		int notifyType = intent.getIntExtra("action_notify_type", -1);
		switch (notifyType) {
		case 1001: {
			Bundle extras = intent.getExtras();
			// Without extras, source stays 0 and the jump still happens; a negative
			// defaultOrientation skips it.
			int source = 0;
			if (extras != null) {
				source = extras.getInt("source", -1);
			}
			if (source != 102) {
				if (activity.defaultOrientation >= 0) {
					if (!activity.book.isOnlineBook()) {
						BookReaderActivity.messageHandler.sendEmptyMessage(1042);
					} else {
						activity.getPageProvider().gotoChapter(activity.defaultOrientation, false, false);
					}
				}
			}
			break;
		}
		default:
			break;
		}
    }
}
