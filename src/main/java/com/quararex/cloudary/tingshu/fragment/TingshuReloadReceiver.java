/*
 * Resets the viewer activity through onReset when a broadcast carries notify type 1001 in its
 * extras; any other type, a null intent or missing extras leave the activity alone.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class TingshuReloadReceiver extends BroadcastReceiver
{

    TingshuReloadReceiver(PageTingshuViewPagerActivity activity)
    {
        this.activity = activity;
    }

    final PageTingshuViewPagerActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                // A missing type key reads as 0 and so falls through without a reset.
                switch (extras.getInt("action_notify_type"))
                {
                    case 1001:
                        extras.getInt("source", -1);
                        activity.onReset();
                        break;
                }
            }
        }
    }
}
