/*
 * Handles the confirm button of the purchase dialog built by message 1040 and calls startOrder on
 * the handler's activity with the chapter index, an order code chosen from mode, and the custom
 * orientation from ReaderPreferences.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;

final class BuyConfirmListener implements DialogInterface.OnClickListener {
    final BookReaderMessageHandler owner;
    final int                      mode;
    final int                      chapterIndex;

    BuyConfirmListener(BookReaderMessageHandler owner, int mode, int chapterIndex) {
        this.owner = owner;
        this.mode = mode;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // mode is arg2 of message 1040: 0 sends 103, every other value 101.
        if (mode == 0) {
            owner.activity.startOrder(chapterIndex,
                                      103,
                                      ReaderPreferences.getInstance().getCustomOrient());
        } else {
            owner.activity.startOrder(chapterIndex,
                                      101,
                                      ReaderPreferences.getInstance().getCustomOrient());
        }
    }
}
