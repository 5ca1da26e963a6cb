package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quararex.cloudary.PageSetting;
import com.quararex.cloudary.baseactivity.ReadinessCheck;

/** Helpers of the older list pages. */
public final class Utils {

    private Utils() {
    }

    /** True while a page's data holder has nothing to show yet (its list is empty). */
    public static boolean isLoading(ReadinessCheck holder) {
        return !holder.isReady();
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, PageSetting.class));
    }
}
