/*
 * Starts and tracks asynchronous chapter loads for one book, and turns their results into
 * messages, toasts and dialogs for the reader activity. loadChapter uses one of two task slots:
 * preloads run in secondaryTask and foreground loads in primaryTask, and starting a task cancels
 * the one still running in the same slot. The loader hands itself to each ChapterLoadTask as the
 * listener. clear records a load as pending, and addChapter and removeChapter remove that record
 * again. The activity must be a BookReaderActivity, since it is cast to that type, and
 * BookReaderActivity.messageHandler must be set before foreground loads run.
 */
package com.quararex.cloudary.bookreader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.UiUtil;

import java.util.HashSet;

import unnamed.BookListManager;

public final class ChapterLoader implements ChapterListListener {
    private Activity activity;
    /**
     * Copy of the most recently requested chapter; clear builds the pending key from its id and
     * the preload field.
     */
    private OneChapter chapter;
    String bookKey;
    /**
     * Task for foreground loads; each non-preload request replaces it.
     */
    private ChapterLoadTask primaryTask;
    /**
     * Task for preloads; a foreground request also cancels it when the requested chapter's preload
     * is pending.
     */
    private ChapterLoadTask secondaryTask;
    private boolean preload;
    /**
     * Read only when a task is created, so setForceReload affects only tasks started afterwards.
     */
    private boolean forceReload;
    private boolean silent;
    // Loads in progress, keyed by chapter id followed by the preload flag
    private HashSet pendingKeys = new HashSet();

    public ChapterLoader(final String bookKey, final Activity activity) {
        super();
        this.bookKey = bookKey;
        this.activity = activity;
    }

    public final void setForceReload(final boolean forceReload) {
        this.forceReload = forceReload;
    }

    public final void setSilent(final boolean silent) {
        this.silent = silent;
    }

    /**
     * Returns without loading when the book is in the filter list and DensityUtil.isBlocked()
     * holds, or when a foreground load of the same chapter is still pending. A chapter that is not
     * purchased and not a preload, with no user logged in, is not loaded. Instead the menu is
     * re-enabled, messages 1033 and 1041 (with the page count) are posted, and the login dialog
     * opens.
     */
    public final void loadChapter(final OneChapter chapter, final boolean preload, final boolean taskFlag) {
        // The loader keeps its own clone, so chapter and preload describe the latest request until
        // the next call.
        this.chapter = (OneChapter) chapter.clone();
        this.preload = preload;
        if (BookListManager.enableFilter && BookListManager.getInstance(this.activity).containsBook(this.bookKey)) {
            final Activity activity = this.activity;
            if (DensityUtil.isBlocked()) {
                return;
            }
        }
        // The key for chapter 42 is "42false". A pending foreground load of that chapter makes the
        // call a no-op; a pending preload ("42true") does not.
        if (!this.pendingKeys.contains(this.chapter.chapterId + "false")) {
            if (!this.chapter.purchased && !UserAccount.isLoggedIn() && !this.preload) {
                ((BookReaderActivity) this.activity).isMenuEnabled = true;
                Message message = new Message();
                message.what = 1033;
                BookReaderActivity.messageHandler.sendMessage(message);
                message = new Message();
                message.what = 1041;
                message.arg1 = this.chapter.pageCount;
                BookReaderActivity.messageHandler.sendMessage(message);
                UiUtil.showLoginDialog(this.activity, -1);
            } else if (preload) {
                // Only one preload task runs at a time: a still-running earlier one is cancelled
                // before the new one starts in parallel.
                if (this.secondaryTask != null && this.secondaryTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.secondaryTask.cancelTask();
                }
                (this.secondaryTask = new ChapterLoadTask(this.activity, this.chapter, this.bookKey, this, this.preload, taskFlag, this.forceReload)).executeParallel(new Void[0]);
            } else {
                if (this.primaryTask != null && this.primaryTask.getStatus() == AsyncTask.Status.RUNNING) {
                    this.primaryTask.cancelTask();
                }
                // A foreground request for a chapter whose "true" key is pending (for example
                // "42true") also cancels the running preload task.
                if (this.secondaryTask != null && this.secondaryTask.getStatus() == AsyncTask.Status.RUNNING && this.pendingKeys.contains(this.chapter.chapterId + String.valueOf(true))) {
                    this.secondaryTask.cancelTask();
                }
                (this.primaryTask = new ChapterLoadTask(this.activity, this.chapter, this.bookKey, this, this.preload, taskFlag, this.forceReload)).setForceReload(this.forceReload);
                this.primaryTask.executeParallel(new Void[0]);
            }
        }
    }

    /**
     * Marks the latest request as pending, reading chapter and preload as the last loadChapter
     * call set them. For a foreground load it also posts message 1043 carrying the loading text.
     */
    @Override
    public final void clear() {
        this.pendingKeys.add(this.chapter.chapterId + String.valueOf(this.preload));
        if (!this.preload) {
            final Message message = new Message();
            message.what = 1043;
            message.obj = this.activity.getString(R.string.common_loading);
            BookReaderActivity.messageHandler.sendMessage(message);
        }
    }

    /**
     * Handles a finished load. The pending key is removed using the holder's loaded flag, for
     * example "42false" when loaded is false. Everything else runs only when the page provider
     * holds at least one chapter: the menu is re-enabled, then holder.index picks the outcome.
     */
    @Override
    public final void addChapter(final ChapterHolder chapterHolder) {
        this.pendingKeys.remove(chapterHolder.chapter.chapterId + String.valueOf(chapterHolder.loaded));
        if (((BookReaderActivity) this.activity).getPageProvider().chapters != null && ((BookReaderActivity) this.activity).getPageProvider().chapters.size() > 0) {
            ((BookReaderActivity) this.activity).isMenuEnabled = true;
            if (!chapterHolder.loaded) {
                BookReaderActivity.messageHandler.sendEmptyMessage(1044);
            }
            // Index 0 takes the success path, and the listed negative values give error feedback,
            // mostly only when loaded is false. -3 is handled under default, and any other value
            // stops after the menu and 1044 steps.
            switch (chapterHolder.index) {
                case 0: {
                    ReaderSettings.getInstance();
                    // Records the chapter's local file path, taken from DatabaseUtil, against the
                    // book key and chapter id.
                    ReaderSettings.updateSnbPath(this.bookKey, chapterHolder.chapter.chapterId, DatabaseUtil.getBookFilePath(this.bookKey, chapterHolder.chapter.chapterId + ""));
                    final Message message = new Message();
                    message.what = 1026;
                    message.arg1 = chapterHolder.chapter.pageCount;
                    // A null title is sent as "0"; arg2 is 0 when loaded is true and 1 otherwise.
                    message.obj = ((chapterHolder.chapter.title == null) ? "0" : chapterHolder.chapter.title);
                    message.arg2 = (chapterHolder.loaded ? 0 : 1);
                    BookReaderActivity.messageHandler.sendMessage(message);
                    // For a selected chapter that is neither purchased nor paid, a
                    // BookShelfAddThread fetches the book's download URLs off the calling thread.
                    if (!chapterHolder.chapter.purchased && !chapterHolder.chapter.paid && chapterHolder.selected) {
                        final String bookKey = this.bookKey;
                        new BookShelfAddThread(this).start();
                    }
                    break;
                }
                case -1: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.one_chapter_download_fail_toast));
                        break;
                    }
                    break;
                }
                case -2: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.network_connection_error_please_check_settings));
                        // Message 1004 follows the toast only when the holder is also pending.
                        if (chapterHolder.pending) {
                            BookReaderActivity.messageHandler.sendEmptyMessage(1004);
                            break;
                        }
                    }
                    break;
                }
                case -10: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.set_subscribe_no_book));
                        break;
                    }
                    break;
                }
                case -9: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.one_chapter_download_get_auth_fail));
                        break;
                    }
                    break;
                }
                case -6: {
                    if (!chapterHolder.loaded) {
                        final Message message = new Message();
                        message.what = 1047;
                        BookReaderActivity.messageHandler.sendMessage(message);
                        break;
                    }
                    break;
                }
                case -7: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.order_onechapter_lack));
                        break;
                    }
                    break;
                }
                case -8: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.purchase_3112));
                        break;
                    }
                    break;
                }
                case -4: {
                    if (!chapterHolder.loaded) {
                        UiUtil.showShortToast(this.activity, this.activity.getString(R.string.searchupdatefail));
                        // Unlike -2, this posts 1004 whenever loaded is false, whatever the
                        // pending flag.
                        BookReaderActivity.messageHandler.sendEmptyMessage(1004);
                        break;
                    }
                    break;
                }
                default: {
                    // Only -3 is handled here. It posts 1040 with the chapter id in arg1, and arg2
                    // is 1 when locked and 0 otherwise.
                    if (chapterHolder.index != -3) {
                        break;
                    }
                    if (!chapterHolder.loaded) {
                        final Message message = new Message();
                        message.arg1 = chapterHolder.chapter.chapterId;
                        if (chapterHolder.locked) {
                            message.arg2 = 1;
                        } else {
                            message.arg2 = 0;
                        }
                        message.what = 1040;
                        BookReaderActivity.messageHandler.sendMessage(message);
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Cancels the running task of the kind the latest loadChapter call asked for: the preload task
     * after a preload request, otherwise the foreground task. The other slot keeps running.
     */
    public final void cancelRunningTasks() {
        if (this.preload) {
            if (this.secondaryTask != null && this.secondaryTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.secondaryTask.cancelTask();
            }
        } else if (this.primaryTask != null && this.primaryTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.primaryTask.cancelTask();
        }
    }

    /**
     * Drops the pending key with no UI feedback, so a later loadChapter for that chapter is no
     * longer blocked by it.
     */
    @Override
    public final void removeChapter(final ChapterHolder chapterHolder) {
        this.pendingKeys.remove(chapterHolder.chapter.chapterId + String.valueOf(chapterHolder.loaded));
    }
}
