package com.quararex.cloudary.bookreader;

/**
 * Creates and starts a ChapterLoadTask2 on the UI thread and stores it in the reader so it can be
 * cancelled.
 */
final class ChapterLoadRunnable2 implements Runnable {

	final BaseBookReader reader;
	final boolean chapterTag;
	final long position;
	
	ChapterLoadRunnable2(BaseBookReader readerActivity, boolean flag, long l)
    {
        this.reader = readerActivity;
        chapterTag = flag;
        position = l;
    }	
	
	public final void run()
    {
        reader.loadTask = new ChapterLoadTask2(reader.activity, chapterTag);
        // Task arguments are the book id and the position as a decimal string, e.g. 1024 becomes
        // "1024".
        reader.loadTask.execute(new String[] {
            reader.bookId, (new StringBuilder()).append("").append(position).toString()
        });
    }

}
