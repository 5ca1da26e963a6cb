/*
 * Closes the held BookReaderUpdateDialog on any click.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class UpdateDialogDismissClickListener implements View.OnClickListener {
    final BookReaderUpdateDialog dialog;

    UpdateDialogDismissClickListener(BookReaderUpdateDialog subscribeDialog)
    {
        dialog = subscribeDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
