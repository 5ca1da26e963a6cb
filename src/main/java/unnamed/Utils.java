package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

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

    /** Keeps out of a name field the characters a name may not hold (those ImageCache.sanitizeFileName drops). */
    public static void applyInputFilter(EditText edit) {
        edit.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                String kept = ImageCache.sanitizeFileName(text);
                return kept.equals(text) ? null : kept;
            }
        } });
    }
}
