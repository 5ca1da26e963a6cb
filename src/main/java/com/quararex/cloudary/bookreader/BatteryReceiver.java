package com.quararex.cloudary.bookreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the battery broadcasts while the reader runs and hands the charge, as a percentage, to
 * the page renderer's battery icon.
 */
final class BatteryReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    BatteryReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) && activity.pageView != null) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            activity.pageView.setBatteryLevel(scale > 0 ? level * 100 / scale : level);
        }
    }
}
