/*
 * Background thread that copies the page provider's chapter list into the chapter page and its
 * adapter, then sends message 0 to the page's handler so the list can be shown.
 */
package com.quararex.cloudary.bookreader;

final class ChapterLoadThread extends Thread
{
    final PageBookReadChapter page;

    ChapterLoadThread(PageBookReadChapter pagebookreadchapter)
    {
        super();
        page = pagebookreadchapter;
    }

    @Override
    public final void run()
    {
        long l = System.currentTimeMillis();
        page.chapters = page.activity.getPageProvider().chapters;
        page.chapterAdapter.setChapters(page.chapters);
        // keep the loading indicator visible for a moment when loading was quick
        if(System.currentTimeMillis() - l <= 300L)
            try
            {
                sleep(400L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        // Sent only after the optional delay, so the handler always runs after the chapters have
        // been set.
        page.handler.sendEmptyMessage(0);
    }
}
