/*
 * On click, chooses what to open from the start info's book source. A source accepted by
 * Book.isFormat8Code opens the book page through PlayerCommands with the book key and code 1010,
 * and then closes this activity. A source accepted by Book.isZeroCode opens the reader, and any
 * other source does nothing.
 */
package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

final class PlayOrDownloadClickListener implements android.view.View.OnClickListener {

    final OrderMultiChapterActivity activity;

    PlayOrDownloadClickListener(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (Book.isFormat8Code(activity.startInfo.getBookSource())) {
            PlayerCommands.openBookPage(activity, activity.book.getBookKey(), 1010);
            activity.finish();
        } else if (Book.isZeroCode(activity.startInfo.getBookSource())) {
            activity.openBookReader();
        }
    }

}
