/*
 * Records a not-useful vote and then hides the dialog, which keeps it for a later show.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class UsefulNoClickListener implements View.OnClickListener {
    final BookReaderUsefulDialog dialog;

    UsefulNoClickListener(BookReaderUsefulDialog usefulDialog)
    {
        dialog = usefulDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.vote(false);
        dialog.hide();
    }
}
