package com.quararex.cloudary;

import android.os.Message;

/**
 * Second step of PageDownloadOneChapter: fetches the chapter from the link the task found and
 * saves it (PageDownloadOneChapter.saveChapter), then tells the page's handler (message 2, arg1 1
 * when saved).
 */
final class DownloadThread extends Thread {
    final PageDownloadOneChapter page;
    private final DownloadChapterTask task;

    DownloadThread(PageDownloadOneChapter page) {
        this.page = page;
        this.task = page.downloadTask;
    }

    @Override
    public final void run() {
        boolean saved = task != null && page.saveChapter(task.url, task.chapter);
        Message message = page.handler.obtainMessage(2, saved ? 1 : 0, 0);
        page.handler.sendMessage(message);
    }
}
