/*
 * Click listener that hides the soft keyboard when the input method is active, then finishes the
 * digest dialog whether or not the keyboard was shown.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DigestKeyboardHider implements android.view.View.OnClickListener {

    final BookReaderDigestDialog dialog;

    DigestKeyboardHider(BookReaderDigestDialog dialog1)
    {
        dialog = dialog1;
    }

    public final void onClick(View view)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)dialog.getSystemService("input_method");
        if (inputmethodmanager.isActive())
        {
            inputmethodmanager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
        dialog.finish();
    }
}
