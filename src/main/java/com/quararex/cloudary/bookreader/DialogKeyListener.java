/*
 * Key listener for the loading dialog shown by message 1043. Returning true consumes the volume
 * keys so the dialog never acts on them. Back hides all menu popups and returns false, so the
 * dialog still handles it as usual. Every other key returns false.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final BookReaderMessageHandler owner;

    DialogKeyListener(BookReaderMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // swallow the volume keys while the dialog is shown
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.activity.getMenuPopup().hideAllMenus();
            return false;
        }
        return false;
    }
}
