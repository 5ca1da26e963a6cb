/*
 * Submits a digest from BookReaderDigestDialog on click. It hides the soft keyboard if it is
 * active, then posts message 1050 to BookReaderActivity.messageHandler carrying the dialog's
 * digest in a bundle, the edited text as obj and digestState as arg1, and finally closes the
 * dialog.
 */
package com.quararex.cloudary.bookreader;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DigestSubmitListener implements android.view.View.OnClickListener {
    final BookReaderDigestDialog dialog;

    DigestSubmitListener(BookReaderDigestDialog bookreaderdigestdialog) {
        dialog = bookreaderdigestdialog;
    }

    public final void onClick(View view) {
        InputMethodManager inputmethodmanager = (InputMethodManager)dialog.getSystemService("input_method");
        if(inputmethodmanager.isActive())
            inputmethodmanager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        Message message = new Message();
        message.what = 1050;
        Bundle bundle = new Bundle();
        bundle.putSerializable("digest", dialog.digest);
        message.setData(bundle);
        message.obj = dialog.contentEdit.getText().toString();
        message.arg1 = dialog.digestState;
        BookReaderActivity.messageHandler.sendMessage(message);
        dialog.finish();
    }
}
