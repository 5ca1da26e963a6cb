/*
 * Wraps two SharedPreferences stores behind a lazily created singleton, with typed getters and
 * setters for coupon and shelf times, gift-coupon and invite reminders, push and widget switches,
 * a login marker, a cached function-config JSON string and a base-key flag. Each setter opens an
 * editor, writes one key and calls commit, which writes to storage before it returns. Getters fall
 * back to fixed defaults for keys that were never written. A static flag and two time fields are
 * held only in memory.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quararex.cloudary.CloudaryApplication;

public final class AppPrefs {
    private static AppPrefs instance;
    /**
     * Store returned by getCloudaryPrefs; it holds the user-guide, widget, config-JSON and login
     * keys.
     */
    private SharedPreferences defaultPrefs;
    /**
     * Store returned by getDefaultPrefs; it holds the coupon, shelf, push, gift-coupon, invite and
     * base-key entries.
     */
    private SharedPreferences eventPrefs;

    public AppPrefs() {
        defaultPrefs = CloudaryApplication.getCloudaryPrefs();
        eventPrefs = CloudaryApplication.getDefaultPrefs();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public final long getLastCouponClickTime() {
        // Returns 0 when no click was saved, which is the same value clearCouponClickTime writes,
        // so a cleared time reads like one that was never set.
        return eventPrefs.getLong("click_send_coupon_event_last_time", 0);
    }

    public final void saveCouponClickTime() {
        long time = System.currentTimeMillis();
        Editor editor = eventPrefs.edit();
        editor.putLong("click_send_coupon_event_last_time", time);
        editor.commit();
    }

    public final void clearCouponClickTime() {
        Editor editor = eventPrefs.edit();
        editor.putLong("click_send_coupon_event_last_time", 0);
        editor.commit();
    }

    public final void saveShelfCloseTime() {
        long time = System.currentTimeMillis();
        Editor editor = eventPrefs.edit();
        editor.putLong("shelf_activity_event_close_last_time", time);
        editor.commit();
    }

    public final boolean shouldShowUserGuard() {
        // Defaults to true, so the guide shows until dismissUserGuard stores false.
        return defaultPrefs.getBoolean("should_show_user_guard_from_2.5.2", true);
    }

    public final void dismissUserGuard() {
        Editor editor = defaultPrefs.edit();
        editor.putBoolean("should_show_user_guard_from_2.5.2", false);
        editor.commit();
    }

    public final boolean isAppWidgetEnabled() {
        return defaultPrefs.getBoolean("app_widget_enable", false);
    }

    public final void setAppWidgetEnabled(boolean enable) {
        Editor editor = defaultPrefs.edit();
        editor.putBoolean("app_widget_enable", enable);
        editor.commit();
    }

    public final String getFunctionConfigJson() {
        return defaultPrefs.getString("app_function_config_json", "");
    }

    public final void setFunctionConfigJson(String json) {
        Editor editor = defaultPrefs.edit();
        editor.putString("app_function_config_json", json);
        editor.commit();
    }

    public final boolean hasUserLoggedIn() {
        return defaultPrefs.getBoolean("already_has_user_login_success", false);
    }

    public final void markUserLoggedIn() {
        Editor editor = defaultPrefs.edit();
        editor.putBoolean("already_has_user_login_success", true);
        editor.commit();
    }

    /**
     * Kept in memory only: once setFlagSet runs, the flag stays true until the process ends,
     * because nothing here resets it.
     */
    private static boolean flagSet = false;

    public static void setFlagSet() {
        flagSet = true;
    }

    public static boolean isFlagSet() {
        return flagSet;
    }

    public final boolean canPush() {
        return eventPrefs.getBoolean("canpush", true);
    }

    public final boolean shouldRemindGiftCoupon() {
        return eventPrefs.getBoolean("gift_coupon_remind", true);
    }

    /** The gift-coupon invite's "never remind me" choice. */
    public final boolean isNeverRemindInvite() {
        // Inverts the stored value: the key defaults to true, so this returns false until
        // setNeverRemindInvite stores false.
        return !eventPrefs.getBoolean("gift_coupon_invite_remind", true);
    }

    public final void setNeverRemindInvite() {
        Editor editor = eventPrefs.edit();
        editor.putBoolean("gift_coupon_invite_remind", false);
        editor.commit();
    }

    public final boolean isInviteEnabled() {
        return eventPrefs.getBoolean("gift_coupon_invite_enable", true);
    }

    public final void dismissGiftCouponRemind() {
        Editor editor = eventPrefs.edit();
        editor.putBoolean("gift_coupon_remind", false);
        editor.commit();
    }

    /**
     * Neither value is persisted; startTime is shared by all instances, while lastTime belongs to
     * each instance.
     */
    public static long startTime = 0;
    public long lastTime = 0;

    public final void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public final boolean isKeyBaseOk() {
        return eventPrefs.getBoolean("key_base_isok", true);
    }

    public final void setKeyBaseOk(boolean ok) {
        Editor editor = eventPrefs.edit();
        editor.putBoolean("key_base_isok", ok);
        editor.commit();
    }
}
