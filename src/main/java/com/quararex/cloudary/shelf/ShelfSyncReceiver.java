/*
 * Broadcast receiver that holds a PageShelfBaseActivity; its onReceive has an empty body, so
 * broadcasts delivered to it have no effect.
 */
package com.quararex.cloudary.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShelfSyncReceiver extends BroadcastReceiver
{

    ShelfSyncReceiver(PageShelfBaseActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
    }

    final PageShelfBaseActivity activity;
}
