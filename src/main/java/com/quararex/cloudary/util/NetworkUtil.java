/*
 * Reports whether the active network exists and is marked available; a missing connectivity
 * service or no active network both give false.
 */
package com.quararex.cloudary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {
            return false;
        } else {
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            return !(netInfo == null || !netInfo.isAvailable());
        }
    }
}
