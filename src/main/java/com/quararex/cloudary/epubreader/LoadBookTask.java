/*
 * Opens a book. In the background it loads the chapter list, restores the saved position from the
 * bookmark store, reads the current chapter's HTML, and starts a thread to prefetch the
 * neighbouring chapters. On success onPostExecute finishes the page with the current page state's
 * startTime and starts scrolling to the restored progress. If the chapter cannot be read the task
 * cancels itself, which shows a failure toast and closes the activity.
 */
package com.quararex.cloudary.epubreader;

import android.os.AsyncTask;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.BookReaderDialog;

public final class LoadBookTask extends AsyncTask {
    public LoadBookTask(EpubBookReaderActivity activity) {
        this.activity = activity;
        manager = this.activity.getSettings();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            // Errors while binding or showing the dialog are swallowed, so loading goes on without
            // it.
            activity.getDialog().bindKeyListener(activity, 
                    activity.getDialog(), null);
            activity.getDialog();
            BookReaderDialog.showWithMessage(
                    activity.getDialog(), 
                    activity.getResources().getString(R.string.common_loading));
        } catch (Exception ex) {
        }
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return loadBook();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Float)result);

        manager.onPageFinished(manager.getCurrentPageState().startTime);
        manager.startScrollTask(manager.getCurrentChapterIndex(), 
                (result == null) ? 0.0f : ((Float)result).floatValue());
    }

    @Override
    protected final void onCancelled(Object result) {
        super.onCancelled((Float)result);
        UiUtil.showToastInApp("读取内容失败, 请重试", 1);
        activity.finish();
    }

    private Float loadBook() {
        float progress = 0.0f;

        try {
            manager.loadChapters();
            manager.setChapterCount(manager.getChapters().size());
            manager.computeTotalLength();

            manager.setReadRecord(
                    ReaderSettings.queryBookmark(UserAccount.getSdid(), manager.getBookId()));

            // The record's status is used as the chapter index to resume at.
            if (manager.getReadRecord() != null) {
                manager.setCurrentChapterIndex(
                        manager.getReadRecord().status);
                // updateTime holds progress scaled by 10^6; for example, 250000 becomes 250000 /
                // 1000000 = 0.25.
                progress = ((float)manager.getReadRecord().updateTime 
                        * 1.0f / (int)Math.pow(10.0D, 6));
            } else {
                progress = 0.0f;
            }

            manager.getCurrentPageState().html = manager.getChapterContent(manager.getCurrentChapterIndex());
            // fetchFinished is set before the null check, so the current slot reads as finished
            // even when no HTML was read.
            manager.getCurrentPageState().fetchFinished = true;

            // Cancelling makes the task run onCancelled instead of onPostExecute, which toasts and
            // finishes the activity.
            if (manager.getCurrentPageState().html == null) {
                cancel(true);
                return progress;
            }

            (new PageContentFetchThread(this)).start();
        } catch (Exception ex) {
            Logger.getInstance();
            final String msg = "doInBackground error--" + ex;
            Logger.debug("ReaderInitAsyncTask", msg);

            ex.printStackTrace();
            cancel(true);
        }

        return progress;
    }

    EpubBookReaderActivity activity;
    EpubBookReaderManager manager;
}
