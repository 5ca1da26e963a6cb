/*
 * Caps the dialog's text at maxLength: onTextChanged records the latest text in pendingText, and
 * afterTextChanged trims any excess from just before the cursor.
 */
package com.quararex.cloudary.bookreader;

import android.text.Editable;
import android.text.TextWatcher;

final class DigestTextWatcher implements TextWatcher {

    final BookReaderDigestDialog dialog;

    DigestTextWatcher(BookReaderDigestDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
        dialog.pendingText = charsequence;
    }

    public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
    }
    
    public final void afterTextChanged(Editable editable)
    {
        dialog.cursorStart = dialog.contentEdit.getSelectionStart();
        dialog.cursorEnd = dialog.contentEdit.getSelectionEnd();
        
        // Deletes the excess characters ending at the cursor, plus any selection, then writes the
        // text back and restores the saved cursorStart; e.g. maxLength 100, length 103 and cursor
        // 50 delete characters 47 to 50.
        if(dialog.pendingText.length() > dialog.maxLength) {
            editable.delete(dialog.cursorStart - (dialog.pendingText.length() - dialog.maxLength), dialog.cursorEnd);
            int i = dialog.cursorStart;
            dialog.contentEdit.setText(editable);
            dialog.contentEdit.setSelection(i);
        }
    }
}
