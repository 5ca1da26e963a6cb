package unnamed;

import java.util.HashMap;

/**
 * Shared values of the app-store screens: the text colours of the download and update buttons and
 * of the installed button, and the app lists fetched so far, by appID.
 */
public final class RecommendConstants {
    public static final int BUTTON_TEXT_COLOR = 0xffffffff;
    public static final int INSTALLED_TEXT_COLOR = 0xff999999;
    public static final HashMap APP_LISTS = new HashMap();

    /** Host of the app store's list and detail API. */
    static final String API_URL = "http://api.recommend.example/api/";

    private RecommendConstants() {
    }
}
