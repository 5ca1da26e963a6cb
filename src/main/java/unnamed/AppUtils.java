package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.quararex.cloudary.R;

import java.io.File;

/** Helpers of the older screens: leaving the app, the notice dialog, one-line descriptions, files. */
public final class AppUtils {

    private AppUtils() {
    }

    private static AppCallback appCallback;

    public static void setAppCallback(AppCallback callback) {
        appCallback = callback;
    }

    /** Runs the callback a page set, if any. */
    public static void runAppCallback() {
        AppCallback callback = appCallback;
        if (callback != null) {
            callback.onAppEvent();
        }
    }

    /** Closes every older screen (they finish on the exit broadcast) and this one. */
    public static void exitApp(Activity activity) {
        activity.sendBroadcast(new Intent("com.android.cloudary.exit"));
        activity.finish();
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.common_confirm, null).show();
    }

    /** A description on one line: line breaks and runs of blanks (full-width ones too) become one space. */
    public static String formatDescription(String text) {
        return text == null ? "" : text.replaceAll("[\\s\\u3000]+", " ").trim();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /** Deletes a directory with everything in it. */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }
}
