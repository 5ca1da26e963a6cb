package com.quararex.cloudary.bookreader;

import android.view.View;

/** The comment dialog's close button. */
final class CloseDialogListener implements View.OnClickListener {
    final PageReadCommentDialog dialog;

    CloseDialogListener(PageReadCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.finish();
    }
}
