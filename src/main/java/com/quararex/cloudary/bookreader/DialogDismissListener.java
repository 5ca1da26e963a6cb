/*
 * Clears isBookLoaded each time the 1040 purchase dialog goes away, by either button or otherwise,
 * so the next 1040 can show one.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BookReaderMessageHandler owner;

    DialogDismissListener(BookReaderMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.activity.isBookLoaded = false;
    }
}
