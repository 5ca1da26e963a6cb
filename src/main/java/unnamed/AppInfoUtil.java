/*
 * Reads the app's own package data through the PackageManager: the version code, the version name
 * and manifest meta-data values. Each lookup catches any exception, logs it and returns a default
 * instead of throwing.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

public final class AppInfoUtil {
    /**
     * Returns the integer version code as text; it stays "0" when the package lookup throws.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "0";
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";

        } catch (Exception e) {
            Logger.error("E", "e", e);
        }
        return versionCode;
    }

    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which fills in metaData; without it the
            // bundle is null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);

            Bundle metaData = applicationInfo.metaData;
            // A missing key gives null; a null bundle makes get throw, which is caught and also
            // gives null.
            Object metaValue = metaData.get(key);
            if (metaValue != null) {
                value = metaValue.toString();
            }
        } catch (Exception e) {
            Logger.error("E", "e", e);
        }
        return value;
    }

    public static String getVersionName(Context context) {
        String versionName = "0";
        try {
            // The package info's versionName can itself be null, so callers may get null rather
            // than "0".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error("E", "e", e);
        }
        return versionName;
    }
}
