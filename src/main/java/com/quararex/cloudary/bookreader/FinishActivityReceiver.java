/*
 * Closes the reader activity on every broadcast it receives; the intent's action and extras are
 * never read.
 */
package com.quararex.cloudary.bookreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishActivityReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    FinishActivityReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
