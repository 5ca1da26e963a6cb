package com.quararex.cloudary.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the shelf base activity. Receiving a broadcast has no effect.
 */
final class ShelfSyncReceiver extends BroadcastReceiver
{

    ShelfSyncReceiver(PageShelfBaseActivity pageshelfbaseactivity)
    {
        activity = pageshelfbaseactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
    }

    final PageShelfBaseActivity activity;
}
