/*
 * Reacts to a download update for the detail page's book, either opening the reader once chapter
 * data has arrived or passing progress to the page's UI handler.
 */
package com.quararex.cloudary;

import android.os.Message;

import com.quararex.cloudary.download.DownloadItem;

final class ChapterLoadRunnable implements Runnable {
    final PageBookDetail page;
    final DownloadItem task;

    ChapterLoadRunnable(PageBookDetail pageBookDetail, DownloadItem downloadItem) {
        page = pageBookDetail;
        task = downloadItem;
    }

    public final void run() {
        // With openWhenReady set, status 5 counts as failure: loading is reset and a failure text
        // is stored. Otherwise the reader launches for this book once some bytes are downloaded
        // and commentSent is false.
        if (page.openWhenReady) {
            if (task != null && task.getStatus() == 5) {
                PageBookDetail.resetChapterLoading(page);
                page.saveValue(page.getString(R.string.chapter_load_fail));
            } else if (task != null && !page.commentSent && task.getDownloadedSize() > 0L
                    && task.getId().equals(page.bookIdPair)) {
                PageBookDetail.prepareReaderLaunch(page);
                PageBookDetail.launchReader(page, page.bookIdPair, page.autoOpenReader);
                PageBookDetail.resetChapterLoading(page);
            }
        } else if (task != null && task.getId().equals(page.bookIdPair)) {
            Message message = new Message();
            message.what = 1003;
            message.arg1 = task.getProgress();
            page.uiHandler.sendMessage(message);
        }
    }
}
