package unnamed;

import java.util.HashMap;

/**
 * Shared values of the app-store screens: a = text colour of the download and update buttons,
 * b = text colour of the installed button, d = the app lists fetched so far, by appID.
 */
public final class RecommendConstants {
    public static final int a = 0xffffffff;
    public static final int b = 0xff999999;
    public static final HashMap d = new HashMap();

    /** Host of the app store's list and detail API. */
    static final String API_URL = "http://api.recommend.example/api/";

    private RecommendConstants() {
    }
}
