package com.quararex.sdw.woa.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.DataRefreshListener;

/**
 * Tells an app-store screen that a package was added, replaced or removed, so it redraws the
 * install states. register() registers it; the screen unregisters it in onDestroy.
 */
public class PackageInfoReceiver extends BroadcastReceiver {
    private final DataRefreshListener listener;

    public PackageInfoReceiver(DataRefreshListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, PackageInfoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.refreshState();
    }
}
