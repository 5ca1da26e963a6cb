package com.quararex.cloudary.bookreader;

/**
 * Posted by ChapterListLoadTask after an online load to flip the reader view with argument 0.
 */
final class ChapterLoadRunnable
    implements Runnable
{

    final ChapterListLoadTask loader;

    ChapterLoadRunnable(ChapterListLoadTask chapterloader2)
    {
        loader = chapterloader2;
    }

    @Override
    public final void run()
    {
        loader.activity.viewGroup.snapToScreen(0);
    }
}
