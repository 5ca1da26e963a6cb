/*
 * Holds and drives the state of one download, either a book file or an audio chapter. startTask
 * runs a DownloadTask, and the size and status methods record how that download goes. Each status
 * change notifies the controller's observers with parent, which both services set to the item
 * itself before starting. Failure, abort and completion also call the installed listener. Format 0
 * uses FileDownloader and flushes ContentWriter on failure; other formats use ChapterDownloader,
 * and a chapter list can be cached for 15 seconds.
 */
package com.quararex.cloudary.download;

import android.os.AsyncTask;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.util.Logger;

import java.util.LinkedList;

/**
 * 下载条，用于下载功能实现、进度更新和状态保存
 */
public class DownloadItem {
    final public static String TAG = DownloadItem.class.getSimpleName();
    private DownloadListener listener;
    private DownloadItem parent;
    private DownloadTask task;
    String id;
    private String bookName;
    private int format;
    private int priority;
    private int progress;
    private int status;
    private long totalSize;
    private long downloadedSize;
    /**
     * Null until setChapters is called, so addChapter does nothing before then.
     */
    private LinkedList chapters;
    /**
     * Time of the last setChapters call in milliseconds; getChapters measures the 15 second
     * lifetime from it.
     */
    private long chaptersTime;
    private int attempts = 0;
    private final int timeoutSeconds = 15;
    private int retryCount;
    private boolean reload;
    private boolean ready;
    private DownloadStatusWriter downloader;
    private String bookId;
    private DownloadController manager;

    public DownloadItem(String bookId, int format, int priority, boolean reload) {
        this.reload = reload;
        this.status = 0;
        this.progress = 0;
        this.id = bookId;
        this.format = format;
        this.priority = priority;

        // Format 0 gets a FileDownloader; any other value, not only 1, gets a ChapterDownloader.
        if (this.format == 0) {
            this.downloader = new FileDownloader();
        } else {
            this.downloader = new ChapterDownloader();
        }
        // Taken from the application at construction, so the application instance must exist
        // before any item is made.
        this.manager = CloudaryApplication.getInstance().getDownloadManager();
    }

    public final void startTask() {
        // A new DownloadTask is made on each call, so the item can be started again after its
        // earlier task was cancelled and cleared.
        this.task = new DownloadTask(this);
        this.task.execute(new Void[0]);
    }

    public final void failDownload() {
        // Status 2 marks failure: observers hear first, then the task is cancelled and the
        // listener is told.
        this.status = 2;
        this.manager.notifyObservers(this.parent);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (listener != null) {
            listener.onDownloadUpdated(this);
        }
        if (this.format == 0) {
            ContentWriter.flush();
        }
        Logger.getInstance();
        Logger.debug(TAG, id + " download failure ,status: " + status);
    }

    public final void abortDownload() {
        this.status = 3;
        this.manager.notifyObservers(this.parent);
        // Only a task that is still RUNNING is cancelled and cleared; a pending or finished task
        // stays referenced.
        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            task.cancel(true);
            task = null;
        }
        if (listener != null) {
            listener.onDownloadUpdated(this);
        }
        Logger.getInstance();
        Logger.debug(TAG, id + " download failure ,status: " + status);
    }

    public final void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * 获得进度
     */
    public final int getProgress() {
        return this.progress;
    }

    /**
     * 标示进度100,该功能如果用正设置进度功能请在前后添加锁定策略
     */
    public final void markComplete() {
        this.progress = 100;
    }

    /**
     * 设置文件总大小
     * 
     * @param contentLength
     *            文件总大小
     */
    public final void setTotalSize(long contentLength) {
        this.totalSize = contentLength;
    }

    /**
     * 获得文件总大小
     */
    public final long getTotalSize() {
        return this.totalSize;
    }

    public final void incrementAttempts() {
        this.attempts++;
    }

    /**
     * 设置已下载大小
     * 
     * @param count
     */
    public final synchronized void setDownloadedSize(int count) {
        this.downloadedSize = count;
    }

    /**
     * 增加已下载大小
     * 
     * @param increment
     */
    public final synchronized void addDownloadedSize(long increment) {
        // Once the item is completed (status 4), later byte counts are ignored, so completion is
        // not triggered twice.
        if (status == 4) {
            return;
        }
        this.downloadedSize += increment;
        int oldProgress = this.progress;
        // Progress is a whole percent, so 500 of 2000 bytes gives 25. setTotalSize must come
        // first: with totalSize 0, a positive count divides to infinity, which casts to
        // Integer.MAX_VALUE.
        this.progress = (int) ((float) this.downloadedSize / (float) this.totalSize * 100.0F);
        if (this.progress != oldProgress) {
            // Observers are told only when the percent changes and stays below 100; reaching 100
            // is reported through completeDownload, and format 1 never reaches that call.
            if (this.progress < 100 || this.format != 1) {
                // 通知更新UI
                if (this.progress < 100) {
                    this.manager.notifyObservers(this.parent);
                }
            }
        }

        Logger.getInstance();
        Logger.debug(TAG, id + " mTotalSize:" + totalSize + " mProgress: " + progress + " mDownloadedSize:" + downloadedSize);

        // Format 0 starts a low-priority shelf refresh and then completes, format 1 returns
        // without completing, and any other format completes directly.
        if (this.progress >= 100) {
            if (this.format == 0) {
                Logger.getInstance();
                Logger.debug(TAG, "downloadFile success:" + System.currentTimeMillis());
                new ShelfRefreshThread(this).start();
            } else if (this.format == 1) {
                return;
            }
            this.completeDownload();
        }
    }

    /**
     * 获得已下载大小。
     */
    public final long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 暂停下载
     */
    public final void pause() {
        this.status = 1;
        // Unlike the other status methods, only observers are notified; the listener is not called
        // and the task is not cancelled.
        if (this.listener != null) {
            DownloadListener d = this.listener;
        }
        this.manager.notifyObservers(this.parent);
    }

    public final void completeDownload() {
        // Status 4 is set before anyone is notified, so observers and the listener see the
        // finished state; the task is cancelled last.
        this.status = 4;
        this.manager.notifyObservers(this.parent);
        if (listener != null) {
            listener.onDownloadUpdated(this);
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public final void failWithStatus(int code) {
        Logger.getInstance();
        Logger.debug(TAG, id + " download failure ,status: " + code);
        // Any caller-chosen code becomes the status. Format 0 flushes before the task is cancelled
        // and the listener is told.
        this.status = code;
        this.manager.notifyObservers(this.parent);
        if (this.format == 0) {
            ContentWriter.flush();
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (listener != null) {
            listener.onDownloadUpdated(this);
        }
    }

    /**
     * 获得要下载的Id
     * 
     * @return 资源id
     */
    public final String getId() {
        return id;
    }

    public final int getFormat() {
        return format;
    }

    public final int getStatus() {
        return status;
    }

    public final int getAttempts() {
        return attempts;
    }

    /**
     * 获得章节列表，在超时情况下返回空
     * 
     * @return 章节列表
     */
    public final LinkedList getChapters() {
        long curTime = System.currentTimeMillis();
    	// Compares whole seconds: set at 10.9 s and read at 26.1 s gives 26 - 10 = 16, which is
    	// over 15, so the result is null. Before any setChapters the stored time is 0, so the list
    	// always reads as expired.
    	if (curTime / 1000L - chaptersTime / 1000L > (long) timeoutSeconds)
    		return null;
        return chapters;
    }

    public static final String getBookPrefix(String chapterId) {
        String id = null;
        // For "12_34_5" this returns "12_34", and parts after the second are dropped. An id with
        // fewer than two parts, such as "12", gives null.
        String[] columns = chapterId.split("_");
        if (columns != null && columns.length >= 2) {
            id = columns[0] + "_" + columns[1];
        }
        return id;
    }

    public static final String getChapterIndex(String chapterId) {
        String id = null;
        String[] columns = chapterId.split("_");
        // Only ids of exactly three parts yield an index: "12_34_5" gives "5", while "12_34" or
        // "1_2_3_4" give null.
        if (columns != null && columns.length == 3) {
            id = columns[2];
        }
        return id;
    }

    public final void addChapter(Chapter chapter) {
        if (chapters != null) {
            chapters.add(chapter);
        }
    }

    /**
     * 设置章节列表
     *
     * @param chapters
     *           章节列表
     */
    public final void setChapters(LinkedList chapters) {
        this.chaptersTime = System.currentTimeMillis();
        this.chapters = chapters;
    }

    public final void setRetryCount(int count) {
        this.retryCount = count;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final boolean isFinished() {
        // False while either size is still 0, so a fresh item never counts as finished.
        return totalSize != 0 && downloadedSize != 0 && downloadedSize >= totalSize;
    }

    public final long getRemainingSize() {
        // Negative once more bytes than the announced total have arrived.
        return totalSize - downloadedSize;
    }

    /**
     * 取得当前需要的优先级
     * 
     * @return 当前需要的优先级
     */
    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final DownloadStatusWriter getDownloader() {
        return downloader;
    }

    public final void setDownloader(DownloadStatusWriter downloader) {
        this.downloader = downloader;
    }

    public final boolean isReload() {
        return reload;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final void setParent(DownloadItem parent) {
        this.parent = parent;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

}
