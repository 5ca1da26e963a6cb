package com.quararex.cloudary.epubreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the battery broadcasts while the EPUB reader runs and hands the charge, as a
 * percentage, to the reader manager's level that the page footers draw.
 */
final class BatteryStatusReceiver extends BroadcastReceiver {
    final EpubBookReaderActivity activity;

    BatteryStatusReceiver(EpubBookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) && activity.getSettings() != null) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            activity.getSettings().updateProgressLevel(scale > 0 ? level * 100 / scale : level);
        }
    }
}
