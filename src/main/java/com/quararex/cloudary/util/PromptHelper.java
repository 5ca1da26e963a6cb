package com.quararex.cloudary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

/**
 * The one-time hint on the shelf that leads to the store. It shows once per install.
 */
public final class PromptHelper {

    private static final String KEY_SHOWN = "shelf_store_prompt_shown";

    public static boolean shouldShow() {
        SharedPreferences prefs = CloudaryApplication.getDefaultPrefs();
        return prefs != null && !prefs.getBoolean(KEY_SHOWN, false);
    }

    public static void show(Activity activity, Context context, final ActionCallback callback) {
        CloudaryApplication.getDefaultPrefs().edit().putBoolean(KEY_SHOWN, true).commit();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_dialog_title)
                .setMessage(context.getString(R.string.util_prompt_store))
                .setPositiveButton(R.string.util_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onAction();
                    }
                })
                .setNegativeButton(R.string.util_dialog_cancel, null)
                .show();
    }
}
