/*
 * Broadcast receiver that reads the action_notify_type int from the intent extras. For types 1009
 * and 1010 it opens a login dialog on the owner's activity, with a different code for each, and
 * keeps the dialog in owner.progressDialog.
 */
package com.quararex.cloudary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.util.UiUtil;

final class NotifyReceiver extends BroadcastReceiver
{
    final BaseFragment owner;

    NotifyReceiver(BaseFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle;
        // Intents without extras are ignored; a missing key reads as 0 from getInt, which falls to
        // the default branch.
        if (intent != null && (bundle = intent.getExtras()) != null)
        {
            switch (bundle.getInt("action_notify_type"))
            {
            default:
                return;

            case 1009:
                owner.progressDialog = UiUtil.showLoginDialog(owner.getActivity(), -1100);
                return;

            case 1010:
                owner.progressDialog = UiUtil.showLoginDialog(owner.getActivity(), -1110);
                return;
            }
        }
    }
}
