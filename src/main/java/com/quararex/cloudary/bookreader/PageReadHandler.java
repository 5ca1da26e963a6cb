/*
 * Main-thread handler run once chapters are loaded. It marks the last-read chapter, decides
 * whether update times are shown and attaches the adapter for the current tab. It then scrolls to
 * the current chapter and swaps the loading layout for the list.
 */
package com.quararex.cloudary.bookreader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;

final class PageReadHandler extends Handler
{

    final PageBookReadChapter page;

    PageReadHandler(PageBookReadChapter pagebookreadchapter)
    {
        super();
        page = pagebookreadchapter;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (page.chapters != null && page.chapters.size() > 0)
        {
            page.chapters.size();
            int totalCount = page.activity.chapterTotalCount;
        }
        // The last-read mark uses getSafeIndex only when that index is non-negative and the
        // provider's list is longer than currentIndex.
        if (page.activity.getPageProvider().getSafeIndex() >= 0
                && page.activity.getPageProvider().chapters.size() > page.activity.getPageProvider().currentIndex)
        {
            page.chapterAdapter.setLastReadIndex(((OneChapter)page.activity.getPageProvider().chapters
                    .get(page.activity.getPageProvider().getSafeIndex())).chapterId);
        }
        // Update times appear only when bookStatus is 1 and typeCode is 0.
        page.chapterAdapter.setShowUpdateTime(page.activity.getBook().bookStatus == 1 && page.activity.getBook().typeCode == 0);
        if (page.currentTab == 0)
            page.chapterList.setAdapter(page.chapterAdapter);
        else
            page.chapterList.setAdapter(page.bookmarkAdapter);
        page.scrollToCurrentChapter();
        page.loadingLayout.setVisibility(View.GONE);
        page.chapterList.setVisibility(View.VISIBLE);
    }
}
