package unnamed;

/**
 * Names of the per-user settings kept by UserSettings.
 */
public final class SettingKeys {

    private SettingKeys() {
    }

    /** Whether the daily works (client info, token check) run for this user. */
    public static String forUser(String userId) {
        return "dailyworks_enable_" + userId;
    }
}
