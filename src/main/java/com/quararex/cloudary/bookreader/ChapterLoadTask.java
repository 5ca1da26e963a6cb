/*
 * Loads one book chapter in the background and hands a ChapterHolder, whose index holds LOAD_OK or
 * a negative failure code, to a ChapterListListener. doInBackground picks one of three paths: the
 * shelf path, loadChapter for a purchased chapter, or loadPaidChapter for an unpurchased one. The
 * shelf path refreshes the chapter list and then reuses one of the other two, and loadChapter
 * falls into loadPaidChapter when the chapter turns out not to be purchased. Each downloading path
 * resolves a URL through ApiClient, writes the bytes with saveChapterFile and marks the chapter
 * downloaded in ReaderSettings. All paths fill and return the same result holder, and caught
 * exceptions are kept in loadError so onPostExecute can turn a 302 server message into
 * LOAD_ERROR_EXPIRED before calling addChapter.
 */
package com.quararex.cloudary.bookreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.PageState;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserChapterTable;
import com.quararex.cloudary.order.ChapterOrderInfo;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;
import unnamed.PageResult;
import unnamed.ParallelTask;
import unnamed.ResourceManager;
import unnamed.ServerException;

public final class ChapterLoadTask extends ParallelTask {

    /**
     * Outcome codes written to result.index: LOAD_OK is 0 and each failure is negative, and
     * onPostExecute passes whichever one was set to the listener.
     */
    private static final int LOAD_ERROR = -1;
    private static final int LOAD_OK = 0;
    private static final int LOAD_ERROR_EXPIRED = -2;
    private static final int LOAD_ERROR_EMPTY = -4;
    private static final byte LOAD_ERROR_NEED_PAY = -3;
    private static final byte LOAD_ERROR_NOT_LOGIN = -5;
    private static final byte LOAD_ERROR_NO_AUTH_KEY = -6;
    private static final byte LOAD_ERROR_NO_ORDER_INFO = -7;
    private static final byte LOAD_ERROR_CRYPT_KEY = -8;
    private static final byte LOAD_ERROR_NOT_FOUND = -9;
    private static final byte LOAD_ERROR_NOT_AUTH = -10;
    /**
     * Chapter being loaded; loadFromShelf may replace it with the first chapter of the refreshed
     * list, and refreshChapterState rewrites its purchased flag.
     */
    private OneChapter chapter;
    /**
     * The one holder every load path fills and returns, so its index and chapter reach the
     * listener on this same object.
     */
    private ChapterHolder result;
    private Context context;
    private String bookId;
    private String rpid;
    private String bookNo;
    /**
     * When set, loadChapter ignores a chapter file already on disk and asks the server for the
     * chapter's free state before downloading again.
     */
    private boolean forceReload;
    private ChapterListListener callback;
    private boolean fromShelf;

    /**
     * Last exception caught while loading; onPostExecute reads it to detect a 302 server message.
     */
    private Exception loadError;

    @Override
    protected Object doInBackground(Object[] params) {
        return fromShelf ? loadFromShelf() : chapter.purchased ? loadChapter() : loadPaidChapter();
    }

    @Override
    protected void onPostExecute(Object chapterHolderResult) {
        ChapterHolder r = (ChapterHolder) chapterHolderResult;
        super.onPostExecute(r);
        // A ServerException whose message contains "302" replaces whatever index the load path set
        // with LOAD_ERROR_EXPIRED; other exceptions keep the path's own code.
        if (loadError != null && (loadError instanceof ServerException)) {
            if (((ServerException) loadError).getMessage().contains("302")) {
                r.index = LOAD_ERROR_EXPIRED;
            }
        }
        callback.addChapter(r);
    }

    public ChapterLoadTask(Context context, OneChapter chapter, String bookId, ChapterListListener callback,
                           boolean loaded, boolean fromShelf, boolean pending) {
        super();
        this.result = new ChapterHolder();
        this.context = context;
        this.chapter = chapter;
        this.bookId = bookId;
        // bookId is split at underscores into rpid and bookNo, e.g. "12_345" gives rpid "12" and
        // bookNo "345"; both are later passed to Integer.parseInt, and a null bookId leaves them
        // unset.
        if (bookId != null) {
            this.rpid = bookId.split("_")[0];
            this.bookNo = bookId.split("_")[1];
        }
        this.callback = callback;
        // The holder exists from construction on, so cancelTask can remove it from the listener
        // even before doInBackground runs.
        result.loaded = loaded;
        result.chapter = chapter;
        this.result.pending = fromShelf;
        this.result.locked = pending;
        this.fromShelf = fromShelf;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // The listener is cleared on the main thread before the background load starts.
        callback.clear();
    }

    final void cancelTask() {
        // The holder is removed from the listener before cancel(true), so the listener no longer
        // holds this task's holder once it is cancelled.
        callback.removeChapter(result);
        super.cancel(true);
    }

    private ChapterHolder loadChapter() {
        // A chapter file already on disk is accepted without any network call unless forceReload
        // is set, and it is still marked downloaded in ReaderSettings.
        if (DensityUtil.chapterFileExists(bookId, chapter.chapterId) && !forceReload) {
            ReaderSettings.getInstance().markChapterDownloaded(bookId, chapter.chapterId);
            this.result.index = LOAD_OK;
            return result;
        }
        // When CloudaryApplication.utilReady is false, no request is made and the load reports
        // LOAD_ERROR_EXPIRED.
        if (!CloudaryApplication.utilReady){
            this.result.index = LOAD_ERROR_EXPIRED;
            return result;
        }
        // With forceReload, refreshChapterState must succeed; it may clear chapter.purchased,
        // which sends the load to loadPaidChapter just below.
        if (forceReload && !refreshChapterState()) {
            this.result.index = LOAD_ERROR;
            return result;
        }
        if (!chapter.purchased) {
            return loadPaidChapter();
        }
        boolean stateUpdated = false;
        // The download request needs numeric rpid and bookNo. The reply must be successful and
        // hold exactly one Chapter, otherwise the result is LOAD_ERROR.
        ArrayList request = RequestFactory.getDownloadUrl(Integer.parseInt(rpid), Integer.parseInt(bookNo), "" + chapter.chapterId);
        try {
            PageResult response = ApiClient.getInstance().requestChapterSafe(request);
            if (response == null || !response.isSuccessful()) {
                this.result.index = LOAD_ERROR;
                return result;
            }
            ArrayList resultList = response.getItems();
            if (resultList == null || resultList.size() != 1) {
                this.result.index = LOAD_ERROR;
                return result;
            }
            Chapter serverChapter = (Chapter) resultList.get(0);
            String url = serverChapter.url;
            // At most two download attempts are made: retry goes from 0 to 1 and from 1 to 2, and
            // the loop stops at 2 or on the first saveChapterFile success.
            if (url != null && CloudaryApplication.utilReady) {
                int retry = 0;
                while (retry < 2) {
                    retry++;
                    if (saveChapterFile(url)) {
                        stateUpdated = true;
                        break;
                    }
                }
                if (!stateUpdated) {
                    this.result.index = LOAD_ERROR;
                    return result;
                }
                ReaderSettings.getInstance().markChapterDownloaded(bookId, chapter.chapterId);
                this.result.index = LOAD_OK;
                return result;
            }
            // A null URL, or utilReady turning false after the request, reports LOAD_ERROR_EXPIRED
            // rather than LOAD_ERROR.
            this.result.index = LOAD_ERROR_EXPIRED;
            return result;
        } catch (Exception e) {
            this.loadError = e;
            this.result.index = LOAD_ERROR;
            return result;
        }
    }

    private ChapterHolder loadPaidChapter() {
        Cursor cursor;
        boolean stateUpdated = false;
        // A logged-out user gets LOAD_ERROR_NOT_LOGIN. The two messages to
        // BookReaderActivity.messageHandler (the second carrying the chapter's pageCount) and the
        // login dialog happen only when the holder is not yet loaded.
        if (!UserAccount.isLoggedIn()) {
            if (!this.result.loaded) {
                Message message1 = new Message();
                message1.what = 1033;
                BookReaderActivity.messageHandler.sendMessage(message1);

                Message message2 = new Message();
                message2.what = 1041;
                message2.arg1 = chapter.pageCount;
                BookReaderActivity.messageHandler.sendMessage(message2);
                UiUtil.showLoginDialog(context, -1);
            }
            this.result.index = LOAD_ERROR_NOT_LOGIN;
            return result;
        }
        if(!CloudaryApplication.utilReady){
            this.result.index = LOAD_ERROR_EXPIRED;
            return result;
        }
        boolean isCached;
        String cacheAuthKey = null;
        Uri uri = UserChapterTable.uri;
        String[] projection = new String[]{"cryptkey"};
        // Looks up a cryptkey stored in UserChapterTable for this bookId, chapter and current
        // sdid; the string values are quoted with sqlEscapeString while chapterId is appended as
        // is.
        StringBuilder buf = new StringBuilder();
        buf.append("rpid_bookid = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(bookId)))
                .append(" AND ")
                .append("chapter_id = ").append(chapter.chapterId)
                .append(" AND ")
                .append("sdid = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(UserAccount.getSdid())));
        String selection = buf.toString();
        cursor = DatabaseUtil.queryContentAlt(uri, projection, selection);
        // The chapter counts as cached only when a first row exists and its cryptkey is non-empty;
        // a null cursor or no row means not cached.
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                cacheAuthKey= cursor.getString(0);
                isCached = !TextUtils.isEmpty(cacheAuthKey);
            } else {
                isCached = false;
            }
            cursor.close();
        } else {
            isCached = false;
        }
        // With a cached key, a download is tried first, and a successful save sets LOAD_OK and
        // puts the cached key into the chapter's title field. A failed reply returns LOAD_ERROR,
        // but a wrong item count, a null URL or two failed saves fall through to the authorize
        // request below.
        if (isCached) {
            ArrayList request = RequestFactory.getDownloadUrl(Integer.parseInt(rpid), Integer.parseInt(bookNo), "" + chapter.chapterId);
            try {
                PageResult response = ApiClient.getInstance().requestChapterSafe(request);
                if (response == null || !response.isSuccessful()) {
                    this.result.index = LOAD_ERROR;
                    return result;
                }
                ArrayList resultList = response.getItems();
                if (resultList != null && resultList.size() == 1) {
                    Chapter serverChapter = (Chapter) resultList.get(0);
                    String url = serverChapter.url;
                    if (url != null && CloudaryApplication.utilReady) {
                        int retryCount = 0;
                        while (retryCount < 2) {
                            retryCount++;
                            if (saveChapterFile(url)) {
                                stateUpdated = true;
                                break;
                            }
                        }
                        if (stateUpdated) {
                            ReaderSettings.getInstance().markChapterDownloaded(bookId, chapter.chapterId);
                            this.result.index = LOAD_OK;
                            this.result.chapter.title = cacheAuthKey;
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                this.loadError = e;
                this.result.index = LOAD_ERROR;
                return result;
            }
        }
        // Asks the server to authorize this chapter. A failed reply ends as LOAD_ERROR_NOT_FOUND,
        // and so does any exception, except a ServerException with code 302, which gives
        // LOAD_ERROR_EXPIRED.
        ArrayList request = RequestFactory.getAuthorize(Integer.parseInt(rpid), Integer.parseInt(bookNo), "" + chapter.chapterId);
        try {
            PageResult response = ApiClient.getInstance().requestChapterWithRetry(request);
            if (response != null && response.isSuccessful()) {
                // With no authorization items, the chapter is ordered automatically only when
                // auto_pay_config stores 1 under this bookId; any other or missing value gives
                // LOAD_ERROR_NEED_PAY.
                if (response.getItems() == null || response.getItems().size() <= 0) {
                    //关闭自动购买后则不再自动请求订单信息
                    SharedPreferences prefs = CloudaryApplication.getAppContext()
                            .getSharedPreferences("auto_pay_config.xml",
                                    Context.MODE_PRIVATE);
                    boolean enableAutoPay = prefs.getInt(bookId, 0) == 1;
                    if (!enableAutoPay) {
                        this.result.index = LOAD_ERROR_NEED_PAY;
                        return result;
                    }
                    // Orders this single chapter (count 1) and reads the first chapter of the
                    // returned order info.
                    request = RequestFactory.orderMultiChapters(rpid, bookNo, "" + result.chapter.chapterId, 1);
                    try {
                        ItemResult itemResponse = ApiClient.getInstance().requestOrderInfoAlias(request, rpid, bookNo);
                        if (itemResponse != null && itemResponse.isSuccessful()) {
                            ChapterOrderInfo chapterOrderInfo = (ChapterOrderInfo) itemResponse.getItem();
                            Chapter chapterOrderInfo2 = chapterOrderInfo.getFirstChapter();
                            // paymentStatus 0 fetches the download URL, copies the order's authKey
                            // onto the first returned item and finishes through buildResult with
                            // selected false. Status 3 gives LOAD_ERROR_NO_ORDER_INFO, and any
                            // other status gives LOAD_ERROR.
                            if (chapterOrderInfo2.paymentStatus == 0) {
                                request = RequestFactory.getDownloadUrl(Integer.parseInt(rpid), Integer.parseInt(bookNo), "" + chapter.chapterId);
                                response = ApiClient.getInstance().requestChapterSafe(request);
                                if (response == null || !response.isSuccessful()) {
                                    this.result.index = LOAD_ERROR_NEED_PAY;
                                    return result;
                                }
                                if (response.getItems() != null && response.getItemCount() > 0) {
                                    ((Chapter) response.getFirstItem()).authKey = chapterOrderInfo2.authKey;
                                }
                                return buildResult(response, false);
                            }
                            if (chapterOrderInfo2.paymentStatus == 3) {
                                this.result.index = LOAD_ERROR_NO_ORDER_INFO;
                                return result;
                            }
                        } else {
                            // An unsuccessful order reply maps code 300008 to LOAD_ERROR_CRYPT_KEY
                            // and 100008 to LOAD_ERROR_NOT_AUTH; other codes, and exceptions, end
                            // as LOAD_ERROR.
                            if (itemResponse.getResponseCode() == 300008) {
                                this.result.index = LOAD_ERROR_CRYPT_KEY;
                                return result;
                            }
                            if (itemResponse.getResponseCode() == 100008) {
                                this.result.index = LOAD_ERROR_NOT_AUTH;
                                return result;
                            }
                        }
                    } catch (Exception e) {
                        this.loadError = e;
                    }
                    this.result.index = LOAD_ERROR;
                    return result;
                }
                // Authorization returned items: the first item's authKey is attached to the first
                // item of a fresh download-URL reply, because buildResult checks the key on that
                // reply.
                Chapter r = (Chapter) response.getFirstItem();
                request = RequestFactory.getDownloadUrl(Integer.parseInt(rpid), Integer.parseInt(bookNo), "" + chapter.chapterId);
                response = ApiClient.getInstance().requestChapterSafe(request);
                if (response != null && response.isSuccessful() && response.getItems() != null && response.getItemCount() > 0) {
                    ((Chapter) response.getItems().get(0)).authKey = r.authKey;
                }
                // buildResult's second argument becomes result.selected, so it is true exactly
                // when the chapter's paid flag is false.
                if (!this.result.chapter.paid) {
                    return buildResult(response, true);
                }
                return buildResult(response, false);
            }
            this.result.index = LOAD_ERROR_NOT_FOUND;
            return result;
        } catch (Exception e) {
            this.loadError = e;
            if (e instanceof ServerException) {
                if (((ServerException) e).getCode() == 302) {
                    this.result.index = LOAD_ERROR_EXPIRED;
                    return result;
                }
            }
            this.result.index = LOAD_ERROR_NOT_FOUND;
            return result;
        }
    }

    /**
     * Finishes a paid load from a download-URL reply that must hold exactly one Chapter, otherwise
     * LOAD_ERROR. A non-null URL needs an authKey that is neither null nor the string "null", else
     * LOAD_ERROR_NO_AUTH_KEY. An empty authKey on an unpurchased chapter is accepted only if
     * refreshChapterState succeeds: a URL with authKey "" triggers that refresh, while authKey
     * "abc" skips it.
     */
    private ChapterHolder buildResult(PageResult response, boolean purchased) {
        ArrayList getResult = response.getItems();
        if (getResult != null && getResult.size() == 1) {
            Chapter r = (Chapter) getResult.get(0);
            String url = r.url;
            if (url == null || (r.authKey != null && !r.authKey.equals("null"))) {
                if (chapter.purchased || r.authKey == null || !r.authKey.equals("") || refreshChapterState()) {
                    boolean stateUpdated = false;
                    // On success the chapter is marked downloaded, its authKey is saved as an
                    // ordered chapter and copied into the title field, and selected takes the
                    // purchased argument; a null URL reaches LOAD_ERROR_EXPIRED here.
                    if (url != null && CloudaryApplication.utilReady) {
                        int retryCount = 0;
                        while (retryCount < 2) {
                            retryCount++;
                            if (saveChapterFile(url)) {
                                stateUpdated = true;
                                break;
                            }
                        }
                        if (!stateUpdated) {
                            this.result.index = LOAD_ERROR;
                            return result;
                        }
                        ReaderSettings.getInstance().markChapterDownloaded(bookId, chapter.chapterId);
                        ReaderSettings.getInstance().saveOrderedChapter(bookId, chapter.chapterId, r.authKey);
                        this.result.index = LOAD_OK;
                        this.result.chapter.title = r.authKey;
                        result.selected = purchased;
                        return result;
                    }
                    this.result.index = LOAD_ERROR_EXPIRED;
                    return result;
                }
                this.result.index = LOAD_ERROR;
                return result;
            }
            this.result.index = LOAD_ERROR_NO_AUTH_KEY;
            return result;
        }
        this.result.index = LOAD_ERROR;
        return result;
    }

    /**
     * Fetches the chapter's details. Only when they parse to exactly one non-null Chapter does it
     * store isFree == 1 in ReaderSettings and in chapter.purchased and return true; failures and
     * exceptions return false and change neither.
     */
    private boolean refreshChapterState() {
        try {
            ArrayList request = RequestFactory.getChapterInfo(Integer.parseInt(rpid), Integer.parseInt(bookNo), "" + chapter.chapterId);
            PageResult response = ApiClient.getInstance().requestChapterDetail(request);
            if (response != null && response.isSuccessful()) {
                ArrayList chaptersResult = Chapter.parseChapters(response.getResponseJson());
                if (chaptersResult != null && chaptersResult.size() == 1) {
                    Chapter r = (Chapter) chaptersResult.get(0);
                    if (r != null) {
                        ReaderSettings.getInstance().setChapterFree(bookId, chapter.chapterId, r.isFree == 1);
                        chapter.purchased = r.isFree == 1;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private ChapterHolder loadFromShelf() {
        if(!CloudaryApplication.utilReady){
            this.result.index = LOAD_ERROR_EXPIRED;
            return result;
        }
        try {
            Book fullBook = ShelfBookDao.getBookInfo(bookId);
            long updateTag = ShelfBookDao.getUpdateTag(fullBook);
            PageState getResult = CloudaryApplication.getInstance().getShelfManager()
                    .updateChapters(chapter, fullBook, updateTag, false, null);
            // When the update reports loading, a finished flag also makes the activity reload
            // changed chapters, which requires context to be a BookReaderActivity.
            if (getResult.loading) {
                if (getResult.finished) {
                    ((BookReaderActivity) context).loadChangedChapters();
                }
                ArrayList chapterList = getResult.items;
                // A non-empty list is posted to the activity's handler, and its first entry
                // replaces the chapter in this task and in the holder. Loading then continues as
                // doInBackground would for a non-shelf task; an empty list gives LOAD_ERROR_EMPTY.
                if (chapterList != null && chapterList.size() > 0) {
                    Message message = new Message();
                    message.obj = chapterList;
                    message.what = 1045;
                    BookReaderActivity.messageHandler.sendMessage(message);
                    this.chapter = (OneChapter) chapterList.get(0);
                    result.chapter = this.chapter;
                    return this.chapter.purchased ? loadChapter() : loadPaidChapter();
                }
                this.result.index = LOAD_ERROR_EMPTY;
                return result;
            }
            // When the update is not loading, page 302 maps to LOAD_ERROR_EXPIRED and anything
            // else to LOAD_ERROR.
            if (getResult.page == 302) {
                this.result.index = LOAD_ERROR_EXPIRED;
                return result;
            }
            this.result.index = LOAD_ERROR;
            return result;
        } catch (Exception e2) {
            // The exception is recorded for onPostExecute, and the holder is returned with
            // whatever index it already had.
            this.loadError = e2;
            e2.printStackTrace();
            return result;
        }
    }

    /**
     * Downloads the bytes for the URL and writes them to the chapter's book file, creating the
     * book/ folder for bookId when it is missing and deleting any old file first. Returns false
     * when no bytes arrive or the write throws, true otherwise.
     */
    private boolean saveChapterFile(String imgUrl) {
        boolean retval = true;
        FileOutputStream outfile = null;
        byte[] imgStream = ResourceManager.getInstance().loadBytes(imgUrl);
        if (imgStream == null) retval = false;
        else {
            String filePath = DatabaseUtil.getBookFilePath(bookId, "" + chapter.chapterId);
            if (bookId != null && !DensityUtil.folderExists(bookId))
                DensityUtil.createFolder("book/" + bookId);
            File tmpFile = new File(filePath);
            if (tmpFile.exists()) tmpFile.delete();
            try {
                outfile = new FileOutputStream(filePath);
                outfile.write(imgStream);
            } catch (Exception e) {
                if (outfile != null) try {
                    outfile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
                retval = false;
            }
            if (outfile != null) try {
                outfile.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return retval;
    }
}
