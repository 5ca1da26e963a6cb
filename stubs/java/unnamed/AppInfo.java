/*
 * Stand-in for the bundled login SDK's device identity (outside SDK): the Android id of the
 * device, read once by init.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public final class AppInfo {
    private static String deviceId;

    public static void init(Context context) {
        getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }
}
