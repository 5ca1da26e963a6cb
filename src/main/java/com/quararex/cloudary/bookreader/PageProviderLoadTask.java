package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;
import android.os.Message;

/**
 * Runs the page provider's startLoad off the UI thread, with stopped and cancelled raised for the
 * whole load. It then clears them, stores the result and redraws.
 */
public final class PageProviderLoadTask extends AsyncTask
{

    public PageProviderLoadTask(BookReaderActivity activity, boolean keepPosition)
    {
        this.activity = activity;
        cancelRequested = false;
        this.keepPosition = keepPosition;
    }

    @Override
    protected final void onPreExecute()
    {
        // Both flags stay true until onPostExecute, and rendering carries keepPosition meanwhile.
        activity.getPageProvider().stopped = true;
        activity.getPageProvider().cancelled = true;
        cancelRequested = false;
        activity.getPageProvider().rendering = keepPosition;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // params must hold two strings: the first is passed as-is and the second is parsed as a
        // long. A non-numeric second value throws NumberFormatException.
        String[] args = (String[])params;
        return activity.getPageProvider().startLoad(args[0], Long.parseLong(args[1]), this);
    }

    @Override
    protected final void onProgressUpdate(Object values[])
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // The result is stored as pageCount before message 1003 asks for a redraw.
        Integer pageCount = (Integer)obj;
        activity.getPageProvider().stopped = false;
        activity.getPageProvider().cancelled = false;
        activity.getPageProvider().rendering = false;
        activity.getPageProvider().pageCount = pageCount;
        Message message = new Message();
        message.what = 1003;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    /**
     * Sets only a flag and does not call cancel(). The flag is reachable from startLoad, which
     * receives this task.
     */
    public final void requestCancel()
    {
        cancelRequested = true;
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }

    private BookReaderActivity activity;
    public boolean cancelRequested;
    private boolean keepPosition;
}
