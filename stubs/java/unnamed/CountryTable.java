/*
 * Stand-in for the bundled login SDK's country table and poll timings (outside SDK). A row is
 * {key, dialling code, name shown, ISO country code of the SIM, mobile country code}.
 */
package unnamed;

import android.content.Context;

public final class CountryTable {
    public static final String[][] countries = {
        {"CN", "86", "中国 +86", "cn", "460"},
        {"HK", "852", "香港 +852", "hk", "454"},
        {"MO", "853", "澳门 +853", "mo", "455"},
        {"TW", "886", "台湾 +886", "tw", "466"},
        {"US", "1", "美国 +1", "us", "310"},
        {"CA", "1", "加拿大 +1", "ca", "302"},
        {"GB", "44", "英国 +44", "gb", "234"},
        {"JP", "81", "日本 +81", "jp", "440"},
        {"KR", "82", "韩国 +82", "kr", "450"},
        {"SG", "65", "新加坡 +65", "sg", "525"},
        {"AU", "61", "澳大利亚 +61", "au", "505"},
    };

    /** Wait before the first status query after the SMS went out. */
    public static long getInitialDelay(Context context) {
        return 3000L;
    }

    public static long getPollInterval(Context context) {
        return 3000L;
    }

    public static long getPollTimeout(Context context) {
        return 30000L;
    }
}
