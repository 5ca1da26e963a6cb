package com.quararex.cloudary.widget;

import android.view.View;

/**
 * Closes the EPUB update dialog.
 */
final class BackClickListener implements View.OnClickListener {
    final EpubReaderUpdateDialog dialog;

    BackClickListener(EpubReaderUpdateDialog updateDialog)
    {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
