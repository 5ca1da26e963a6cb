/*
 * Loads the chapter after or before the current one into a web page slot, guarded by a token. The
 * worker reads the chapter HTML and stores it in the slot only if the slot's token still equals
 * this task's. onPostExecute repeats that check before passing the HTML to the slot's web view, so
 * a result whose token no longer matches is dropped.
 */
package com.quararex.cloudary.epubreader;

import android.os.AsyncTask;

public final class PageLoadTask extends AsyncTask {
    public PageLoadTask(EpubBookReaderActivity activity, long cookie) {
        this.activity = activity;
        token = cookie;
        manager = this.activity.getSettings();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // args must hold the slot index first and the direction second.
        return loadPage((Integer[])args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Integer)result);
        EpubWebView view = null;
        String content;
        int pageIndex = ((Integer)result).intValue();
        // The web view receives chapterIndex as set by the worker for the chosen direction, along
        // with the same token.
        if (!failed && manager.getWebPageState(pageIndex).html != null && token == manager.getWebPageState(pageIndex).token) {
            view = manager.getWebViewAt(pageIndex);
            content = manager.getWebPageState(pageIndex).html;
            view.loadChapterHtml(content, chapterIndex, token);
        }
    }

    private Integer loadPage(final Integer[] args) {
        String buffer;
        final int pageIndex = args[0].intValue();
        final int direction = args[1].intValue();

        try {
            // Direction -1 loads the previous file start; 1 and any other value load the next one.
            switch (direction) {
                case -1:
                chapterIndex = manager.findPrevFileStartIndex(manager.getCurrentChapterIndex());
                // -1 from the finder means there is no such chapter, and the slot's html is left
                // unchanged.
                if (chapterIndex != -1) {
                    buffer = manager.getChapterContent(chapterIndex);
                    if (token == manager.getWebPageState(pageIndex).token) {
                        manager.getWebPageState(pageIndex).html = buffer;
                    }
                }
                break;
                case 1:
                chapterIndex = manager.findNextFileStartIndex(manager.getCurrentChapterIndex());
                if (chapterIndex != -1) {
                    buffer = manager.getChapterContent(chapterIndex);
                    if (token == manager.getWebPageState(pageIndex).token) {
                        manager.getWebPageState(pageIndex).html = buffer;
                    }
                }
                break;
                default:
                chapterIndex = manager.findNextFileStartIndex(manager.getCurrentChapterIndex());
                if (chapterIndex != -1) {
                    buffer = manager.getChapterContent(chapterIndex);
                    if (token == manager.getWebPageState(pageIndex).token) {
                        manager.getWebPageState(pageIndex).html = buffer;
                    }
                }
                break;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            // failed keeps onPostExecute from loading the slot even if it already holds html from
            // an earlier load.
            failed = true;
        }

        // The index is returned even after an exception; onPostExecute then loads nothing.
        return Integer.valueOf(pageIndex);
    }

    EpubBookReaderActivity activity;
    EpubBookReaderManager manager;
    int chapterIndex;
    long token;
    boolean failed;
}
