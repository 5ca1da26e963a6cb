/*
 * Stand-in for the bundled login SDK's storage (outside SDK): its values, the passport session
 * and the one-tap login's identifiers, kept in the SDK's own preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SdkConfig.dataFileName, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, String value, boolean persistent) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void saveValue(Context context, int key, String value) {
        saveValue(context, "v" + key, value, true);
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void removeValue(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    // ---- passport session

    public static void saveSession(Context context, String account, SdkService service) {
        prefs(context).edit().putString("session_account", account).putString("session_key", service.key)
                .putLong("session_time", service.time).putInt("session_type", service.type)
                .putBoolean("autologin_cleared", false).commit();
    }

    public static SdkService getCachedSession(Context context) {
        SharedPreferences p = prefs(context);
        String key = p.getString("session_key", null);
        if (key == null) {
            return null;
        }
        return new SdkService(p.getString("session_account", ""), key, p.getLong("session_time", 0L),
                p.getInt("session_type", 1));
    }

    public static String getSessionKey(Context context) {
        return prefs(context).getString("session_key", null);
    }

    /** Forgets the session; a later login needs the account and password again. */
    public static void clearSession(Context context) {
        prefs(context).edit().remove("session_account").remove("session_key").remove("session_time")
                .remove("session_type").putBoolean("autologin_cleared", true).commit();
    }

    /** Drops the stored session key when a login is not to be kept. */
    public static void resetSession(Context context) {
        prefs(context).edit().remove("session_key").commit();
    }

    public static boolean wasAutoLoginCleared(Context context) {
        return prefs(context).getBoolean("autologin_cleared", false);
    }

    public static String getPhoneNumber(Context context) {
        return prefs(context).getString("mobile", null);
    }

    public static void savePhoneNumber(Context context, String mobile) {
        prefs(context).edit().putString("mobile", mobile).commit();
    }

    // ---- one-tap (SIM) login

    public static String getSimId(Context context) {
        return SimUtil.getImsi(context);
    }

    public static StoredAccount getStoredAccount(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("stored_account", null);
        return id == null ? null : new StoredAccount(id, p.getString("stored_credential", ""));
    }

    public static void consumeStoredAccount(Context context) {
        prefs(context).edit().remove("stored_account").remove("stored_credential").commit();
    }

    public static String getConfigStatus(Context context) {
        return prefs(context).getString("config_status", "0");
    }

    public static void setConfigStatus(Context context, String status) {
        prefs(context).edit().putString("config_status", status).commit();
    }

    public static LoadedConfig getLoadedConfig(Context context) {
        String uuid = prefs(context).getString("config_uuid", null);
        return uuid == null ? null : new LoadedConfig(uuid);
    }

    public static String getUuid(Context context) {
        return prefs(context).getString("uuid", null);
    }

    public static String getPendingUuid(Context context) {
        return getUuid(context);
    }

    public static void saveUuid(Context context, String uuid) {
        prefs(context).edit().putString("uuid", uuid).commit();
    }

    public static void clearUuid(Context context) {
        prefs(context).edit().remove("uuid").commit();
    }

    public static void saveExpiredUuid(Context context, String uuid) {
        prefs(context).edit().putString("expired_uuid", uuid).remove("uuid").commit();
    }

    /** The number the one-tap login texts its identifier to. */
    public static String getSmsNumber(Context context) {
        return prefs(context).getString("sms_number", "10690000");
    }

    public static boolean isAutoLoginEnabled(Context context) {
        return !wasAutoLoginCleared(context);
    }

    public static boolean isEarlyNotifyEnabled(Context context) {
        return false;
    }
}
