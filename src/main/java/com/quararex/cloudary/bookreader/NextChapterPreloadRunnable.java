/*
 * Starts background preparation of the chapter after the current one. It takes the next chapter's
 * text path and title, then cancels any preload already held in pageSource. It then starts a new
 * BookPreOpenTask with path, title and index. Nothing is done when the target index equals
 * startIndex or the reader is stopped.
 */
package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.OneChapter;

final class NextChapterPreloadRunnable
    implements Runnable
{

    final BookPageFactory reader;

    NextChapterPreloadRunnable(BookPageFactory bookpagefactory)
    {
        reader = bookpagefactory;
    }

    @Override
    public final void run()
    {
        OneChapter onechapter;
        String path;
        String title;
        int i;
        if (reader.currentIndex < reader.chapters.size() - 1)
        {
            onechapter = (OneChapter)reader.chapters.get(reader.currentIndex + 1);
            path = reader.getPageText(reader.currentIndex + 1, false);
            // A null path from getPageText marks the next chapter as unavailable, so index -1 is
            // used and no new task is started.
            if (path != null)
            {
                title = onechapter.title;
                i = reader.currentIndex + 1;
            } else
            {
                i = -1;
                title = "";
            }
        } else
        {
            title = "";
            path = "";
            i = -1;
        }
        // With currentIndex 4 of 10 chapters the target is 5; if startIndex is already 5, the
        // existing preload is left alone.
        if (i != reader.startIndex && !reader.stopped)
        {
            if (reader.pageSource != null)
            {
                reader.pageSource.requestCancel();
                if (reader.pageSource.getStatus() == AsyncTask.Status.RUNNING)
                    reader.pageSource.cancel(true);
                reader.pageSource = null;
            }
            if (i >= 0)
            {
                reader.pageSource = new BookPreOpenTask(reader);
                BookPreOpenTask bookpreopentask = reader.pageSource;
                String params[] = new String[3];
                params[0] = path;
                params[1] = title;
                params[2] = String.valueOf(i);
                bookpreopentask.execute(params);
            }
        }
    }
}
