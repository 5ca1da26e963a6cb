package com.quararex.cloudary.widget;

import android.view.View;

final class CheckClickListener implements View.OnClickListener {
    final EpubReaderUpdateDialog dialog;

    CheckClickListener(EpubReaderUpdateDialog updateDialog)
    {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(View v)
    {
        // Ignored while a request runs or while the book cannot be subscribed; otherwise asks for
        // the opposite state.
        if (!dialog.updating && dialog.clickable)
        {
            EpubReaderUpdateDialog.toggleSubscribe(dialog, !dialog.privacyChecked);
        }
    }
}
