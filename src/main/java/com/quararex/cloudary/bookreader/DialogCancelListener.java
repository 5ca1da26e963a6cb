/*
 * Closes the 1040 purchase dialog from its cancel button; the dismissal then triggers
 * DialogDismissListener, which clears isBookLoaded.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final BookReaderMessageHandler owner;

    DialogCancelListener(BookReaderMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
