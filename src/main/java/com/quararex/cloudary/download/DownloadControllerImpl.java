/*
 * Front end of the download system: it owns the DownloadStore queue and the observer list. It
 * turns book requests into intents for DownloadService with format 0 and chapter requests into
 * intents for DownloadServiceMp3 with format 1. Status changes fan out to observers.
 * restartDownloads, resumeBooks and deleteTasks act directly on the queue. The observer methods
 * are synchronized on this instance, but the queue calls are not.
 */
package com.quararex.cloudary.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.shelf.ShelfManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ExecutorHelper;

public final class DownloadControllerImpl implements DownloadController {
    /**
     * A plain list whose thread safety rests on the three synchronized observer methods.
     */
    private ArrayList observers;
    DownloadStore queue;
    private Context context;

    public DownloadControllerImpl(Context ctx) {
        this.context = ctx;
        this.observers = new ArrayList();
        this.queue = new DownloadQueue();
    }

    public final void downloadChapter(Chapter chapter, int priority) {
        // Returns silently when app utilities aren't ready, external storage is missing or the
        // chapter has no key; in that case the chapter is neither cached nor sent.
        if (!CloudaryApplication.utilReady
                || !CloudaryApplication.isExternalStorageAvailable()
                || chapter.getChapterKey() == null) {
            return;
        } else {
            // 更新缓存队列
            this.queue.putChapter(chapter.getChapterKey(), chapter);
            // For chapters, format 1 and reload false are fixed, and the priority is passed
            // through as given.
            Intent intent = new Intent(this.context, DownloadServiceMp3.class);
            intent.setAction("add_to_download");
            intent.putExtra("download_id", chapter.getChapterKey());
            intent.putExtra("download_priority", priority);
            intent.putExtra("download_reload", false);
            intent.putExtra("download_format", 1);
            this.context.startService(intent);
        }
    }

    public final void enqueueDownload(DownloadItem downloadItem) {
        queue.finishTask(downloadItem);
    }

    public final DownloadStore getQueue() {
        return this.queue;
    }

    public final void cancelDownload(DownloadItem downloadItem) {
        queue.stopTask(downloadItem);
    }

    public final synchronized void removeObserver(DownloadObserver observer) {
        this.observers.remove(observer);
    }

    public final synchronized void addObserver(DownloadObserver downloadObserver) {
        this.observers.add(downloadObserver);
    }

    /**
     * Synchronized with add and remove, so other threads cannot change the list during iteration.
     * Iteration runs over a copy, so an observer may add or remove observers from inside the
     * callback.
     */
    public final synchronized void notifyObservers(DownloadItem downloadItem) {
        Iterator iterator = new ArrayList(this.observers).iterator();
        while (iterator.hasNext()) {
            DownloadObserver observer = (DownloadObserver) iterator.next();
            observer.onDownloadChanged(downloadItem);
        }
    }

    public final void restartDownloads(Activity act) {
        // Runs on a new thread so the caller returns at once; RestartDownloadsThread sets the
        // order of the queue changes.
        new RestartDownloadsThread(this, act).start();
    }

    public final void resumeBooks(ArrayList idList) {

        Iterator iterator = idList.iterator();
        while (iterator.hasNext()) {
            String bookId = (String) iterator.next();
            DownloadItem bookDownloadItem = queue
                    .getTask(bookId);
            if (bookDownloadItem != null) {
                // Items with status 1, which pause sets, go to finishTask; any other status goes
                // to stopTask. Ids that are not in the queue are skipped.
                if (bookDownloadItem.getStatus() == 1) {
                    queue.finishTask(bookDownloadItem);
                } else {
                    queue.stopTask(bookDownloadItem);
                }
            }
        }
    }

    public final void deleteTasks(ArrayList idList) {
        Iterator iterator = idList.iterator();
        while (iterator.hasNext()) {
            String taskId = (String) iterator.next();
            DownloadItem item = queue.getTask(taskId);
            if (item != null) {
                queue.stopTask(item);
                // The item is stopped before it is removed, and removeTaskById then runs for every
                // id, whether or not an item was found.
                queue.removeTask(item);
            }
            queue.removeTaskById(taskId);
        }
    }

    public final void startDownload(String key, int priority, boolean reload, boolean addToShelf) {

        // When the book is being added to the shelf, any shelf entry with this key is deleted
        // first, before the service is asked to download it.
        if (ShelfManagerImpl.getInstance() != null && addToShelf) {
            ShelfManagerImpl.getInstance().deleteBookById(key);
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("add_to_download");
        intent.putExtra("download_id", key);
        intent.putExtra("download_priority", priority);
        intent.putExtra("download_reload", reload);
        // Format 0 routes the request to DownloadService, whose onStart reads these same extras.
        intent.putExtra("download_format", 0);
        context.startService(intent);

        if(addToShelf){
        	Context appContext = CloudaryApplication.getAppContext();
        	if(AppConfig.reportEnabled){
        		// The report payload is the key and the current epoch milliseconds joined by a
        		// bar; for example, key 42 gives "42|" followed by the milliseconds. It is sent
        		// only when reporting is enabled.
        		ExecutorHelper.submitReport(appContext, "onAddBook", key + "|" + System.currentTimeMillis());
        	}
        }
    }
}
