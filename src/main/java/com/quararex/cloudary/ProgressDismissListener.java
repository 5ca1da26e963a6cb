package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * The progress dialog of PageDownloadOneChapter closed before the download ended (back key):
 * the download is cancelled and the page closes.
 */
final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final PageDownloadOneChapter page;

    ProgressDismissListener(PageDownloadOneChapter page) {
        this.page = page;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (page.finished) {
            return;
        }
        page.cancelled = true;
        if (page.downloadTask != null) {
            page.downloadTask.cancel(true);
            page.downloadTask = null;
        }
        page.finish();
    }
}
