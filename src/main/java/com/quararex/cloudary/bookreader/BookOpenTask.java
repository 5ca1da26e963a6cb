/*
 * Opens a book on a background thread. It first posts a loading dialog to the UI thread. It then
 * reads the current sdid's chapter list, bookmark and update-reminder flag from ReaderSettings,
 * picks the starting chapter and offset, records a browse statistic, and hands the chapters to the
 * activity's page provider. Finally it posts either the success or the error runnable back to the
 * UI thread. The activity, book and chapters fields are package-visible so those runnables can
 * read them. cancelled is volatile because OpenBookCancelRunnable sets it from the UI thread while
 * run() reads it here.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

import java.util.ArrayList;

import unnamed.StatPreference;

public final class BookOpenTask extends Thread
{

    public BookOpenTask(BookReaderActivity activity, Book book)
    {
        chapterIndex = 0;
        offset = 0L;
        cancelled = false;
        this.activity = activity;
        this.book = book;
    }

    /**
     * Only calls Thread.start, so run() executes on a new thread; like any Thread, a second call
     * throws IllegalThreadStateException.
     */
    public final void startLoading()
    {
        start();
    }

    @Override
    public final void run()
    {
        // The dialog is posted rather than shown directly because views may only be touched on the
        // UI thread; the loading below does not wait for it.
        activity.runOnUiThread(new OpenBookDialogShowRunnable(this));
        chapters = null;
        String sdid = UserAccount.getSdid();
        chapters = ReaderSettings.getInstance().queryChapters(sdid, book.bookKey);
        ReaderSettings.getInstance();
        bookRecord = ReaderSettings.queryBookmark(sdid, book.bookKey);
        BookReaderActivity readerActivity = activity;
        ReaderSettings.getInstance();
        readerActivity.isSyncPending = ReaderSettings.isUpdateReminder(book, sdid);
        activity.loadChangedChapters();
        activity.isTtsPaused = CloudaryApplication.getDefaultPrefs().getBoolean("changed_chapter_order_no_alert", false);
        activity.isChapterChanged = CloudaryApplication.getDefaultPrefs().getBoolean("delete_chapter_no_alert", false);
        // For typeCode 1 books the provider's selectedNotes come from queryDigests, and a
        // non-empty result calls markChapterLoaded.
        if(book.typeCode == 1)
        {
            BaseBookReader reader = activity.getPageProvider();
            ReaderSettings.getInstance();
            reader.selectedNotes = ReaderSettings.queryDigests(book.bookKey);
            if(activity.getPageProvider().selectedNotes != null && activity.getPageProvider().selectedNotes.size() > 0)
                activity.getPageProvider().markChapterLoaded();
        }
        // A saved bookmark wins, with its status as the chapter and updateTime as the offset.
        // Without one, the first chapter's id is used and the offset stays 0.
        if(bookRecord != null)
        {
            chapterIndex = bookRecord.status;
            offset = bookRecord.updateTime;
        } else
        if(chapters != null && chapters.size() > 0)
            chapterIndex = ((OneChapter)chapters.get(0)).chapterId;
        // For typeCode 1 the chapter picked above is replaced by -2, but any bookmark offset is
        // kept.
        if(book.typeCode == 1)
            chapterIndex = -2;
        if(book.typeCode == 3 || book.typeCode == 0)
            if(!activity.getBook().isSpecialType())
            {
                // bookKey is split on the underscore, so a key such as 12_345 gives rpid 12 and
                // bookId 345; a key without an underscore throws ArrayIndexOutOfBoundsException.
                String rpid = book.bookKey.split("_")[0];
                String bookId = book.bookKey.split("_")[1];
                String referPage = activity.referPage;
                String referPosition = activity.referPosition;
                String time = "" + System.currentTimeMillis();
                String chapterId = "" + chapterIndex;
                StatPreference.getInstance();
                StatPreference.recordBrowseRequest("2", rpid, bookId, referPage, referPosition, time, chapterId, null, null, null, null);
            } else
            {
                String rpid = book.bookKey.split("_")[0];
                String bookId = book.bookKey.split("_")[1];
                String referPage = activity.referPage;
                String referPosition = activity.referPosition;
                String time = "" + System.currentTimeMillis();
                String chapterId = "" + chapterIndex;
                String recId = activity.recId;
                String recPos = activity.recPos;
                StatPreference.getInstance();
                StatPreference.recordBrowseRequest("8", rpid, bookId, referPage, referPosition, time, chapterId, recId, null, null, recPos);
            }
        BaseBookReader pageProvider = activity.getPageProvider();
        // Pages are loaded when there are chapters or the book is not typeCode 0. An empty
        // typeCode-0 book is left to OpenBookSuccessRunnable, which shows a toast and finishes.
        if(chapters.size() > 0 || book.typeCode != 0)
        {
            pageProvider.onPagesLoaded(chapters, chapterIndex);
            pageProvider.checkOffset(chapterIndex, offset);
        }
        // cancelled is read once, after all queries are done, so cancelling does not stop the
        // loading; it only chooses which runnable is posted.
        if(!cancelled)
            activity.runOnUiThread(new OpenBookSuccessRunnable(this));
        else
            activity.runOnUiThread(new OpenBookErrorRunnable(this));
    }

    private BookRecord bookRecord;
    private int chapterIndex;
    BookReaderActivity activity;
    Book book;
    ArrayList chapters;
    private long offset;
    volatile boolean cancelled;
}
