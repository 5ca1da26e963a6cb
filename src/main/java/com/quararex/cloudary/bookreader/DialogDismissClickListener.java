/*
 * Click handler that dismisses its alert dialog and then finishes the reader activity, so one
 * click closes both.
 */
package com.quararex.cloudary.bookreader;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissClickListener
    implements android.view.View.OnClickListener
{

    final BookReaderActivity activity;
    final AlertDialog dialog;

    DialogDismissClickListener(BookReaderActivity bookreaderactivity, AlertDialog alertdialog)
    {
        super();
        activity = bookreaderactivity;
        dialog = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        activity.finish();
    }
}
