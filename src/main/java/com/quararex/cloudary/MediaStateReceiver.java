/*
 * Broadcast receiver that keeps CloudaryApplication.externalStorageUsable in step with media mount
 * events. register adds it to the application for the mounted and unmounted actions on the file
 * data scheme. onReceive sets the flag false on unmount and true on mount, and other actions leave
 * it unchanged.
 */
package com.quararex.cloudary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quararex.cloudary.util.Logger;

final class MediaStateReceiver extends BroadcastReceiver
{

    MediaStateReceiver(CloudaryApplication app)
    {
        application = app;
    }

    MediaStateReceiver(CloudaryApplication app, byte unused)
    {
        this(app);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger.getInstance();
        Logger.debug("CloudaryApplication", (new StringBuilder("Media state changed, intentAction:")).append(intent.getAction()).toString());
        if("android.intent.action.MEDIA_UNMOUNTED".equals(intent.getAction()))
            CloudaryApplication.externalStorageUsable = false;
        else
        if("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction()))
            CloudaryApplication.externalStorageUsable = true;
    }

    public final void register()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file URI, so without the file scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        application.registerReceiver(this, filter);
    }

    final CloudaryApplication application;
}
