package com.quararex.cloudary.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes every key event; on back, dismisses {@link #dismissDialog}, runs
 * {@link #onBackRunnable} and finishes the activity.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final BookReaderDialog ownerDialog;
    final BookReaderDialog dismissDialog;
    final Runnable onBackRunnable;
    final Activity activity;

    BackKeyListener(BookReaderDialog dialog, BookReaderDialog dismiss,
            Runnable runnable, Activity act)
    {
        ownerDialog = dialog;
        dismissDialog = dismiss;
        onBackRunnable = runnable;
        activity = act;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // The runnable runs before the activity finishes, and the activity
        // finishes even when dismissDialog or the runnable is null.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            if ((dismissDialog != null) && (dismissDialog.isShowing()))
                dismissDialog.dismiss();
            if (onBackRunnable != null) onBackRunnable.run();
            activity.finish();
        }
        // True for every key, so nothing reaches the dialog's default handling.
        return true;
    }
}
