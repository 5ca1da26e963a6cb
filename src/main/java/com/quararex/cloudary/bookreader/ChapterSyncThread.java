package com.quararex.cloudary.bookreader;

import java.util.ArrayList;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

/**
 * Re-reads the book's chapters from the database off the UI thread, then applies them to the
 * reader on the UI thread, as BookReaderActivity.updateChapters does in the foreground.
 */
final class ChapterSyncThread extends Thread {
    final BookReaderActivity activity;

    ChapterSyncThread(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final ArrayList list = ReaderSettings.getInstance().queryChapters(UserAccount.getSdid(),
                activity.book.bookKey);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.pageProvider == null) {
                    return;
                }
                activity.pageProvider.onPagesLoaded(list, activity.pageProvider.getCurrentChapterId());
                activity.viewGroup.chapterView.chapterAdapter.setChapters(activity.pageProvider.chapters);
                BookReaderActivity.messageHandler.sendEmptyMessage(1048);
                activity.getMenuPopup().prepareChapter();
            }
        });
    }
}
