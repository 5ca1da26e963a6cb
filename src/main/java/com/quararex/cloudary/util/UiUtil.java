package com.quararex.cloudary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.R;

/**
 * Toasts and the dialogs that every page shows: the login dialog and the dialog forced by the
 * server when the session is over (-1100) or the account was signed out (-1110).
 */
public final class UiUtil {

    public static void showShortToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    /** A toast from the application context, for code without a page at hand. */
    public static void showToastInApp(String message, int duration) {
        showToast(CloudaryApplication.getAppContext(), message, duration);
    }

    public static void showToastResId(int resId) {
        Context context = CloudaryApplication.getAppContext();
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message) {
        showShortToast(context, message);
    }

    /** A message with one button that closes it. */
    public static Dialog showMessageDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.util_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.util_dialog_ok, null)
                .show();
    }

    /**
     * Asks the user to sign in; the sign-in button opens the login page. code -1 is a plain
     * request, -1100 an expired session and -1110 an account signed out elsewhere.
     */
    public static Dialog showLoginDialog(final Context context, int code) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Intent intent = new Intent(context, PageLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.util_dialog_title)
                .setMessage(loginMessage(code))
                .setPositiveButton(R.string.util_dialog_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, PageLogin.class));
                    }
                })
                .setNegativeButton(R.string.util_dialog_cancel, null)
                .show();
    }

    /** The dialog for a session the server ended; it can't be dismissed by the back key. */
    public static Dialog showForceDialog(Activity activity, int code) {
        Dialog dialog = showLoginDialog(activity, code);
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        return dialog;
    }

    private static int loginMessage(int code) {
        switch (code) {
        case -1100:
            return R.string.util_login_expired;
        case -1110:
            return R.string.util_login_elsewhere;
        default:
            return R.string.util_login_required;
        }
    }
}
