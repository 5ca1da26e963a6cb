package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;

/**
 * Per-user on/off settings, in the preferences file "user_settings". A setting never stored is
 * on.
 */
public final class UserSettings {
    private static UserSettings instance;
    private final SharedPreferences prefs;

    private UserSettings() {
        prefs = CloudaryApplication.getAppContext().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    public final boolean isEnabled(String key) {
        return prefs.getBoolean(key, true);
    }
}
