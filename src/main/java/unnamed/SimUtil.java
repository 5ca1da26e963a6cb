/*
 * Reads SIM and network details through TelephonyManager: SIM presence, subscriber id, serial
 * number, country and operator codes. Each lookup catches exceptions, logs them and returns null
 * or false. getOperatorCode maps the SIM country to a CountryTable row and keeps the result in a
 * static cache, which setCachedOperatorKey can overwrite.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimUtil {
    /**
     * Cache for getOperatorCode. Null means unresolved, so a failed match is retried on the next
     * call.
     */
    private static String cachedOperatorKey = null;

    public static void setCachedOperatorKey(String operatorKey) {
        cachedOperatorKey = operatorKey;
    }

    public static boolean hasSim(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                // Any state other than absent counts as present, including unknown, locked or
                // not-ready states.
                return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
            }

        } catch (Exception e) {
            Logger.error("SimUtil", "获取sim卡状态出错: ", e);
        }
        return false;
    }

    public static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // There is no null check on the manager here. A missing service, or a
            // SecurityException when phone-state permission is not granted, is caught and yields
            // null.
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            Logger.error("SimUtil", "获取sim卡出错: ", e);
        }
        return imsi;
    }

    public static String getIccid(Context context) {
        String iccid = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            iccid = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            Logger.error("SimUtil", "获取sim卡出错: ", e);
        }
        return iccid;
    }

    public static String getOperatorCode(Context context) {
        if (cachedOperatorKey == null) {
            String countryIso = getSimCountryIso2(context);

            boolean isBlank = (countryIso == null) || ("".equals(countryIso.trim()));
            if (!isBlank) {
                // Linear scan in which the first row whose column 3 equals the ISO code supplies
                // column 1. Example: if a row holds "cn" at index 3, that row's index-1 value is
                // returned and cached.
                for (int i = 0; i < CountryTable.countries.length; i++) {
                    if (countryIso.equals(CountryTable.countries[i][3])) {
                        cachedOperatorKey = CountryTable.countries[i][1];
                        break;
                    }
                }
            }
        }

        return cachedOperatorKey;
    }

    public static boolean isChinaSim(Context context) {
        String countryIso = getSimCountryIso2(context);
        // getSimCountryIso returns lowercase two-letter codes, so only an exact "cn" matches.
        return (countryIso != null) && ("cn".equals(countryIso));
    }

    public static boolean isChinaMobile(Context context) {
        String simOperator = getSimOperator(context);
        // getSimOperator returns the mobile country code followed by the network code, so this
        // tests only the leading "460" and accepts every network under it.
        return (simOperator != null) && (simOperator.startsWith("460"));
    }

    public static boolean isMobileOrUnknownOperator(Context context) {
        String networkOperator = getNetworkOperator2(context);
        // A null or blank network operator, as when no network is registered, also returns true.
        return (networkOperator == null) || (("".equals(networkOperator.trim()))) || (networkOperator.startsWith("460"));
    }

    private static String getSimCountryIso2(Context context) {
        String countryIso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            countryIso = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            Logger.error("SimUtil", "获取sim卡所属国家出错: ", e);
        }
        return countryIso;
    }

    private static String getSimOperator(Context context) {
        String simOperator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // The only helper that checks for a null manager instead of relying on the catch.
            simOperator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        } catch (Exception e) {
            Logger.error("SimUtil", "获取sim卡所属运营商出错: ", e);
        }
        return simOperator;
    }

    private static String getNetworkOperator2(Context context) {
        String networkOperator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            Logger.error("SimUtil", "获取网络运营商出错: ", e);
        }
        return networkOperator;
    }
}
