/*
 * Dismisses both the clicked dialog and the held BookReaderUpdateDialog, closing the prompt and
 * the update dialog together.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final BookReaderUpdateDialog dialog;

    CancelClickListener(BookReaderUpdateDialog subscribeDialog)
    {
        dialog = subscribeDialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which)
    {
        dlg.dismiss();
        dialog.dismiss();
    }
}
