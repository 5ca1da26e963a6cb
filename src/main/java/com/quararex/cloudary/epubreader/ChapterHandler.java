/*
 * Main-thread handler that finishes showing the chapter list once any message arrives. It marks
 * the last-read chapter, turns update times on only when book status is 1 and book type is 0,
 * picks the chapter or bookmark adapter by tabMode, scrolls to the current entry, and then swaps
 * the loading layout for the list.
 */
package com.quararex.cloudary.epubreader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChapterHandler extends Handler {
    final EpubPageBookReadChapter page;

    ChapterHandler(final EpubPageBookReadChapter page) {
        this.page = page;
    }

    @Override
    public final void handleMessage(final Message message) {
        // The bounds check keeps getChapter from being called with a negative or past-the-end
        // index; in that case no chapter is marked.
        if (page.readerState.getCurrentChapterIndex() >= 0 &&
                (page.readerState.getChapterCount() > page.readerState.getCurrentChapterIndex())) {
            page.chapterAdapter.setLastReadChapterId(page.readerState.getChapter(page.readerState.getCurrentChapterIndex()).chapterId);
        }
        page.chapterAdapter.setShowUpdateTime(page.readerState.getBookStatus() == 1 && page.readerState.getBookType() == 0);

        if (page.tabMode == 0) {
            page.chapterListView.setAdapter(page.chapterAdapter);
        } else {
            page.chapterListView.setAdapter(page.bookmarkAdapter);
        }

        page.scrollToCurrent();
        page.loadingLayout.setVisibility(View.GONE);
        page.chapterListView.setVisibility(View.VISIBLE);
    }
}
