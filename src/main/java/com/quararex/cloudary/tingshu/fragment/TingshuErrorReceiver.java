/*
 * Listens for app broadcasts and, for notify types 1009 and 1010 in the extras, shows a login
 * dialog on the activity with code -1100 or -1110 respectively. The returned dialog is kept in
 * activity.dialog; other types, a null intent and intents without extras are ignored.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.util.UiUtil;

final class TingshuErrorReceiver extends BroadcastReceiver
{

    TingshuErrorReceiver(PageTingshuViewPagerActivity activity)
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
                // getInt returns 0 when the key is missing, which matches no case.
                switch (extras.getInt("action_notify_type"))
                {
                    case 1009:
                    	activity.dialog = UiUtil.showLoginDialog(activity, -1100);
                    	break;
                    
                    case 1010:
                    	activity.dialog = UiUtil.showLoginDialog(activity, -1110);
                    	break;
                }
            }
        }
    }
}
