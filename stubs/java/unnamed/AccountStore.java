/*
 * Stand-in for the bundled login SDK's account store (outside SDK): the login mode, the
 * passport session and the mobile sessions handed back by loginFeedBack, in SdkStorage.
 */
package unnamed;

import android.content.Context;

public final class AccountStore {

    /** "1" = one-tap mobile login, anything else = passport. */
    public static void setLoginMode(Context context, String mode) {
        SdkStorage.saveValue(context, "login_mode", mode, true);
    }

    public static void clearSession(Context context) {
        SdkStorage.clearSession(context);
    }

    /** Before a passport login: the account of an unfinished earlier login is dropped. */
    public static void prepareLogin(Context context) {
        SdkStorage.removeValue(context, "tempt");
    }

    public static SdkService getSdkService(Context context) {
        return SdkStorage.getCachedSession(context);
    }

    public static SdkService getService(Context context) {
        return SdkStorage.getCachedSession(context);
    }

    public static void saveService(Context context, String account, SdkService service) {
        SdkStorage.saveSession(context, account, service);
    }

    public static void saveMobile(Context context, String mobile) {
        SdkStorage.savePhoneNumber(context, mobile);
    }

    /** A passport login failed with a code that voids the session. */
    public static void onLoginError(Context context) {
        SdkStorage.clearSession(context);
    }

    public static void onMobileLoginError(Context context) {
        SdkStorage.clearUuid(context);
        SdkStorage.clearSession(context);
    }

    public static void onVerifyLoginError(Context context) {
        SdkStorage.clearSession(context);
    }

    public static AccountInfo getCurrentAccount(Context context) {
        String guid = SdkStorage.getValue(context, "account_guid");
        return guid == null ? null : findAccountByGuid(context, guid);
    }

    public static AccountInfo findAccountByGuid(Context context, String guid) {
        String key = SdkStorage.getValue(context, "account_key_" + guid);
        return key == null ? null : new AccountInfo(guid, key);
    }

    public static void removeAccount(Context context, String guid) {
        SdkStorage.removeValue(context, "account_key_" + guid);
        if (guid.equals(SdkStorage.getValue(context, "account_guid"))) {
            SdkStorage.removeValue(context, "account_guid");
        }
    }

    public static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
