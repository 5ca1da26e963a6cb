/*
 * Stand-in for the bundled login SDK's network helper (outside SDK): "WIFI", "MOBILE" or another
 * type name of the active network, null without one.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? null : info.getTypeName().toUpperCase();
    }
}
