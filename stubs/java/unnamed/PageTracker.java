/*
 * Stand-in for the page-view analytics SDK the older screens call (outside SDK, no registry
 * serves it; analytics are not rebuilt): it takes the calls and sends nothing.
 */
package unnamed;

import android.content.Context;

public final class PageTracker {

    public static void init(Context context) {
    }

    public static void setReportPolicy(int policy) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
