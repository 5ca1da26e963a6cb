package com.quararex.cloudary.bookreader;

/**
 * Creates and starts a PageProviderLoadTask on the UI thread and stores it in the reader so it can be
 * cancelled.
 */
final class PageProviderLoadRunnable implements Runnable {

	final BaseBookReader reader;
	final boolean keepPosition;
	final long position;
	
	PageProviderLoadRunnable(BaseBookReader reader, boolean keepPosition, long position)
    {
        this.reader = reader;
        this.keepPosition = keepPosition;
        this.position = position;
    }	
	
	public final void run()
    {
        reader.loadTask = new PageProviderLoadTask(reader.activity, keepPosition);
        // Task arguments are the file path and the position as a decimal string, e.g. 1024 becomes
        // "1024".
        reader.loadTask.execute(new String[] {
            reader.filePath, (new StringBuilder()).append("").append(position).toString()
        });
    }

}
