package com.quararex.cloudary.bookreader;

import android.view.View;

final class SubmitCommentListener implements View.OnClickListener {
    final PageReadCommentDialog dialog;

    SubmitCommentListener(PageReadCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.sendComment();
    }
}
