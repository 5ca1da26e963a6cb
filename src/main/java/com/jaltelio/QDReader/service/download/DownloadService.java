/*
 * Runs as a started, unbound Service that turns download requests sent as Intents into work for
 * the download managers. Each start request goes through handleIntent, which dispatches on the
 * Intent action. Whole-book downloads and stops go to DownloadManager, and chapter lists go to
 * ChapterDownloadManager. Single-chapter jobs run directly on TaskExecutor after being registered
 * in ChapterDownloadManager's shared collections under manager.lock. Comic tasks are also kept in
 * comicTasks by chapter id, so a later stop request can reach them.
 */
package com.jaltelio.QDReader.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaltelio.QDReader.core.BookPath;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so requests arrive only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("DownloadService onCreate()");
    }

    /**
     * onStartCommand is overridden without calling super, so the framework's default route from
     * onStartCommand to onStart is not taken. Each start request is therefore handled once, not
     * twice.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
    }

    /**
     * An unknown action falls through with no effect. Only the book-download action is matched
     * case-sensitively; the others use equalsIgnoreCase.
     */
    private static void handleIntent(Intent intent) {
        Logger.debug("DownloadService onStart()");
        if (intent == null) {
            return;
        }
        BaseApplication context = BaseApplication.getInstance();
        String action = intent.getAction();
        Logger.debug("DownloadService onStart:" + action);
        if (action == null) {
            return;
        }
        if (action.equals("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK")) {
            BookDownloadTask task = new BookDownloadTask();
            // Only 0 and 1 are copied. Any other action_type leaves actionType as the new task was
            // created.
            if (intent.getIntExtra("action_type", 0) == 0) {
                task.actionType = 0;
            } else if (intent.getIntExtra("action_type", 0) == 1) {
                task.actionType = 1;
            }
            task.bookId = intent.getIntExtra("QDBookId", 0);
            task.bookName = intent.getStringExtra("BookName");
            task.fullUpdate = intent.getBooleanExtra("fullUpdate", false);
            task.progress = 0;
            task.total = 0;
            task.downloadType = intent.getIntExtra("DownloadType", 1);
            Logger.debug("开始下载:" + task.bookId);

            DownloadManager.getInstance().addTask(task);
        } else if (action.equalsIgnoreCase("com.jaltelio.QDReader.ACTION_STOP_DOWNLOAD")) {
            // action_type 0 stops a whole-book task by book id. action_type 1 clears the
            // downloading flag of the comic task registered under that chapter id, and does
            // nothing if none is registered.
            if (intent.getIntExtra("action_type", 0) == 0) {
                int bookId = intent.getIntExtra("QDBookId", 0);
                DownloadManager.getInstance().stopTask(bookId);
            } else if (intent.getIntExtra("action_type", 0) == 1) {
                int chapterId = intent.getIntExtra("ChapterId", 0);
                ComicDownloadTask task = ChapterDownloadManager.getInstance().comicTasks.get(chapterId);
                if (task != null) {
                    task.downloading = false;
                }
            }
        } else if (action.equalsIgnoreCase("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTERS")) {
            int bookId = intent.getIntExtra("QDBookId", 0);
            if (intent.getIntExtra("action_type", 0) == 0) {
                ShelfBookItem bookItem = BookStore.getRecordByBookId(bookId, context.getQDUserId());
                // If there is no shelf record for this user, or its status is not 0, the chapter
                // list is ignored. A full-book task with downloadType 1 and an empty name is
                // queued instead.
                if (bookItem == null || bookItem.status != 0) {
                    BookDownloadTask task = new BookDownloadTask();
                    if (intent.getIntExtra("action_type", 0) == 0) {
                        task.actionType = 0;
                    }
                    task.bookId = bookId;
                    task.bookName = "";
                    task.progress = 0;
                    task.total = 0;
                    task.downloadType = 1;
                    DownloadManager.getInstance().addTask(task);
                } else {
                    // A book with status 0 gets only the listed chapters, routed by whether its
                    // record is a comic.
                    ArrayList items = intent.getParcelableArrayListExtra("ChapterList");
                    if (bookItem.isComic()) {
                        ChapterDownloadManager.getInstance().addComicChapters(bookId, items);
                    } else {
                        ChapterDownloadManager.getInstance().addChapters(bookId, items);
                    }
                }
            } else if (intent.getIntExtra("action_type", 0) == 1) {
                ArrayList items = intent.getParcelableArrayListExtra("ChapterList");
                // IsTemp defaults to false here but to true in the single comic chapter branch.
                boolean isTemp = intent.getBooleanExtra("IsTemp", false);
                ChapterDownloadManager.getInstance().addChapters(bookId, items, isTemp);
            }
        } else if (action.equalsIgnoreCase("com.jaltelio.QDReader.ACTION_DOWNLOAD_CHAPTER_SINGLE")) {
            int bookId = intent.getIntExtra("QDBookId", 0);
            // Falls back to the signed-in user when the sender gives no QDUserId.
            long qdUserId = intent.getLongExtra("QDUserId", BaseApplication.getInstance().getQDUserId());
            if (intent.getIntExtra("action_type", 0) == 0) {
                ChapterItem item = intent.getParcelableExtra("Chapter");
                // The Parcel carries neither userId nor bookId, so both are filled in before the
                // item is queued.
                item.userId = qdUserId;
                ShelfBookItem book = BookStore.getRecordByBookId(bookId, qdUserId);
                if (book == null) {
                    // Retries without a user, so a book stored under another account still decides
                    // the comic or text route.
                    book = BookStore.getRecordByBookId(bookId);
                }
                if (book != null && book.isComic()) {
                    ChapterDownloadManager manager = ChapterDownloadManager.getInstance();
                    // An already-downloaded chapter is skipped and nothing is queued.
                    if (item.isDownloaded != 1) {
                        ShelfBookItem record = BookStore.getRecordByBookId(bookId, BaseApplication.getInstance().getQDUserId());
                        // A record for the current user overrides the userId taken from the extra.
                        // Otherwise the user-less record is used, for its bookId.
                        if (record != null) {
                            item.userId = record.userId;
                        } else {
                            record = BookStore.getRecordByBookId(bookId);
                        }
                        item.bookId = bookId;
                        // Both collections change together under manager.lock, so code holding the
                        // same lock never sees the item without its id. chapterIds maps each
                        // chapter id to itself.
                        synchronized (manager.lock) {
                            manager.chapterItems.add(item);
                            manager.chapterIds.put(item.chapterId, item.chapterId);
                        }
                        ChapterDownloadTask chapterDownloadTask = new ChapterDownloadTask(record.bookId, item, manager, 0);
                        TaskExecutor.getInstance().execute(chapterDownloadTask);
                    }
                } else {
                    ChapterDownloadManager manager = ChapterDownloadManager.getInstance();
                    if (item.isDownloaded != 1) {
                        ShelfBookItem record = BookStore.getRecordByBookId(bookId, BaseApplication.getInstance().getQDUserId());
                        if (record != null) {
                            item.userId = record.userId;
                        }
                        item.bookId = bookId;
                        synchronized (manager.lock) {
                            manager.chapterItems.add(item);
                            manager.chapterIds.put(item.chapterId, item.chapterId);
                        }
                        String url;
                        String file;
                        // For example, isVip 1 picks the VIP URL and file path. Any other value,
                        // including 0, uses the free ones.
                        if (item.isVip == 1) {
                            url = DownloadUrls.getVipChapterUrl(item.bookId, item.chapterId);
                            file = DownloadUrls.getVipChapterPath(item.bookId, item.chapterId);
                        } else {
                            url = DownloadUrls.getChapterUrl(item.bookId, item.chapterId);
                            file = DownloadUrls.getChapterPath(item.bookId, item.chapterId);
                        }
                        ChapterFileDownloadTask task = new ChapterFileDownloadTask(url, file, 0, manager, item);
                        TaskExecutor.getInstance().execute(task);
                    }
                }
            } else if (intent.getIntExtra("action_type", 0) == 1) {
                ComicChapter item = intent.getParcelableExtra("Chapter");
                item.userId = qdUserId;
                boolean isTemp = intent.getBooleanExtra("IsTemp", true);
                ChapterDownloadManager manager = ChapterDownloadManager.getInstance();
                if (item.downloaded != 1) {
                    ShelfBookItem record = BookStore.getRecordByBookId(bookId, BaseApplication.getInstance().getQDUserId());
                    if (record != null) {
                        item.userId = record.userId;
                    }
                    item.bookId = bookId;
                    synchronized (manager.lock) {
                        manager.comicChapters.add(item);
                        manager.chapterIds.put(item.chapterId, item.chapterId);
                    }
                    ComicDownloadTask task = new ComicDownloadTask(BookPath.getBookDir(item.bookId), item.bookId, item, item.userId,
                            new ComicDownloadCallback(manager, isTemp), 0, isTemp);
                    // Registering before execute lets an ACTION_STOP_DOWNLOAD with action_type 1
                    // and this chapter id find the task even while it is still queued.
                    manager.comicTasks.put(item.chapterId, task);
                    TaskExecutor.getInstance().execute(task);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("DownloadService onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("DownloadService onStartCommand()");
        handleIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null Intent, which handleIntent ignores.
        return START_STICKY;
    }
}
