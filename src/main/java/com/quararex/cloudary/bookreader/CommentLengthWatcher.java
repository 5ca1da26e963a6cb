package com.quararex.cloudary.bookreader;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the comment input within the 500 characters that sendComment sends. */
final class CommentLengthWatcher implements TextWatcher {
    final PageReadCommentDialog dialog;

    CommentLengthWatcher(PageReadCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 500) {
            s.delete(500, s.length());
        }
    }
}
