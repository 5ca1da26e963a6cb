/*
 * Background task that loads one chapter through the activity's settings object. It shows a
 * loading dialog first and calls onChapterLoaded with the stored token on a worker thread. Back on
 * the main thread it calls onPageFinished with the same token and starts a scroll task at the
 * settings' current chapter index and the stored progress.
 */
package com.quararex.cloudary.epubreader;

import android.os.AsyncTask;

import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.BookReaderDialog;

public final class ChapterLoadTask extends AsyncTask {
    public ChapterLoadTask(EpubBookReaderActivity activity, int chapterIndex, float pageRatio, long token) {
        this.chapterIndex = chapterIndex;
        this.progress = pageRatio;
        this.activity = activity;
        loadTime = token;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Any exception from getting or showing the dialog is swallowed, so the load still runs
        // without a dialog.
        try {
            activity.getDialog();
            BookReaderDialog.showWithMessage(
                    activity.getDialog(),
                    activity.getResources().getString(R.string.common_loading));
        } catch (Exception e) {
        }
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return loadChapter();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        activity.getSettings().onPageFinished(loadTime);
        activity.getSettings().startScrollTask(activity.getSettings().getCurrentChapterIndex(), progress);
    }

    /**
     * A failure is printed and null is still returned, so onPostExecute runs and the scroll task
     * starts either way.
     */
    private Void loadChapter() {
        try {
            activity.getSettings().onChapterLoaded(loadTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    long loadTime;
    EpubBookReaderActivity activity;
    int chapterIndex;
    float progress;
}
