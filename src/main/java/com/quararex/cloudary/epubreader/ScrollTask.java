/*
 * Positions the current web view once its content is laid out, then updates reading progress. The
 * worker waits in 50 ms steps until the view reports pages or requestStop is called. It then
 * computes the target: a page number in paged mode, or a vertical ratio in web mode. onPostExecute
 * scrolls there, closes the loading dialog and records progress. args are a page and a ratio, and
 * the ratio is capped at 1.
 */
package com.quararex.cloudary.epubreader;

import android.os.AsyncTask;

public final class ScrollTask extends AsyncTask {
    public ScrollTask(EpubBookReaderActivity activity) {
        this.activity = activity;
        manager = activity.getSettings();
        stopRequested = false;
        ratio = 0.0f;
    }

    /**
     * stopRequested is volatile, so the worker's waiting loop sees this call and stops waiting.
     */
    public final void requestStop() {
        stopRequested = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return doScroll((Float[])args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);

        if (manager.isFirstLoad() || manager.isNeedsRefresh()) {
            manager.clearNeedsRefresh();
            manager.pauseReader();
            manager.clearFirstLoad();
        }

        try {
            activity.getDialog().cancel();
        } catch (Exception ex) {
        }
        
        if (!manager.isWebMode()) {
            // In paged mode the view scrolls horizontally to page times contentPixelWidth; for
            // example, page 3 with width 720 goes to x 2160.
            manager.getCurrentWebView().scrollTo((int)(manager.getCurrentPage() * activity.contentPixelWidth), 0);
            manager.resumeWebView();
        } else {
            int y = 0;
            EpubWebView webView = manager.getCurrentWebView();
            // The offset is chapterCount times ratio, clamped so one screenHeight still fits. With
            // 5000 and 0.9, y is 4500, but with a 1000 screen it becomes 4000. A ratio of 1 goes
            // straight to the end, and content shorter than the screen stays at 0.
            if (ratio < 1.0f) {
                y = (int)(manager.getCurrentPageState().chapterCount * ratio);
                if (activity.screenHeight + y > manager.getCurrentPageState().chapterCount) {
                    if ((manager.getCurrentPageState().chapterCount - activity.screenHeight) > 0)
                        y = manager.getCurrentPageState().chapterCount - activity.screenHeight;
                    else
                        y = 0;
                }
            } else if ((manager.getCurrentPageState().chapterCount - activity.screenHeight) > 0)
                y = manager.getCurrentPageState().chapterCount - activity.screenHeight;
            webView.scrollTo(0, y);
            manager.stopWebView();
        }

        manager.setProgress(manager.computeReadRatio());
        activity.setMenuProgress(manager.getProgress() * 100);
        manager.setReadable(true);
        manager.reloadWebView();
    }

    private Void doScroll(final Float[] args) {
        final int currentPage = args[0].intValue();
        ratio = args[1].floatValue();
        
        if (ratio > 1.0f)
            ratio = 1.0f;

        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        
        // Wait until the web view has laid out its pages
        while (!stopRequested && !manager.getCurrentWebView().hasPages()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        
        if (!manager.isWebMode()) {
            // A page of -1 or a ratio of 0 takes the page from getPageValue. Otherwise the page is
            // ratio times fontSize, pulled back by one when it equals fontSize; for example,
            // 1.0×12 gives 12, then 11.
            if (currentPage == -1 || ratio == 0.0f) {
                manager.setCurrentPage(manager.getPageValue(manager.getCurrentPageState(), manager.getCurrentChapterIndex()));
            } else {
                manager.setCurrentPage((int)(ratio * manager.getCurrentPageState().fontSize));
                if (manager.getCurrentPage() == manager.getCurrentPageState().fontSize) {
                    manager.setCurrentPage(manager.getCurrentPage() - 1);
                }
                manager.setCurrentChapterIndex(manager.findPageIndexFor(manager.getCurrentPageState(), manager.getCurrentPage()));
            }
        } else {
            // Web mode replaces ratio with page value × contentHeight / chapterCount, which
            // onPostExecute then uses for the vertical offset.
            ratio = manager.getPageValue(manager.getCurrentPageState(), manager.getCurrentChapterIndex()) * activity.contentHeight * 1.0f / manager.getCurrentPageState().chapterCount;
        }

        return null;
    }

    float ratio;
    EpubBookReaderActivity activity;
    EpubBookReaderManager manager;
    private volatile boolean stopRequested;
}
