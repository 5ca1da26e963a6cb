package com.quararex.cloudary;

/**
 * Build flags. These are the release values: no debug output, no developer rows, the live
 * servers. useTestServer points the api urls at the test server instead.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final boolean debug = DEBUG;

    public static final boolean debugEnabled = DEBUG;

    public static final boolean debugMode = DEBUG;

    public static final boolean debugLog = DEBUG;

    public static final boolean verboseLogEnabled = DEBUG;

    // Shows the debug rows of the settings page.
    public static final boolean DEV_MODE = false;

    public static final boolean statEnabled = true;

    public static final boolean statsLogEnabled = false;

    public static final boolean reportEnabled = true;

    public static final boolean eventLogEnabled = false;

    // Trial builds cut the audiobook auto-stop time to a tenth.
    public static final boolean isTrial = false;

    public static final boolean enableExecutor = true;

    public static final boolean DISK_CACHE_ENABLED = true;

    public static final boolean showBookName = true;

    public static boolean useTestServer = false;

    // Appended to the client version that debug builds send.
    public static final String buildSuffix = "1";

    public static final String buildRevision = "$Rev1$";
}
