/*
 * Runs once a book file reaches 100 percent. At the lowest thread priority it flushes pending
 * content writes, then marks the book downloaded when the chapter id string it gets back is empty.
 */
package com.quararex.cloudary.download;

import android.os.Process;

import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.shelf.ShelfBookDao;

final class ShelfRefreshThread extends Thread {

    final DownloadItem item;

    ShelfRefreshThread(DownloadItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        // 19 is Android's lowest thread priority, so the refresh yields to the download and UI
        // threads.
        Process.setThreadPriority(19);
        ContentWriter.flush();
        if (ShelfBookDao.getFreeAndOrderedChapterIds(item.id).equals("")) {
            ShelfBookDao.markDownloaded(item.id);
        }
    }

}
