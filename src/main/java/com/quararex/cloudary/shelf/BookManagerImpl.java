/*
 * Keeps the local shelf database in step with the book server. It syncs book details, chapter
 * lists, chapter authorization and secure download URLs, and writes shelf rows for the current
 * user. The main read path is listChapters: it calls syncBookInfo when a book has no counts or
 * needs reloading, then updateChapters, which fetches chapter changes and applies them through
 * insertChapters, then getDownloadUrls, which authorizes paid chapters and requests their URLs.
 * One shared instance comes from getInstance; its cancelled flag, set by cancel and consumed by
 * the chapter insert loops, is the only instance state kept between calls. The add, save and
 * remove methods write user book rows and start background tasks for the slower work.
 */
package com.quararex.cloudary.shelf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.PageState;
import com.quararex.cloudary.basetype.TingshuEntry;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.ProgressListener;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserBookTable;
import com.quararex.cloudary.download.DownloadPaths;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.BookListManager;
import unnamed.ItemResult;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.PageResult;
import unnamed.ServerException;
import unnamed.StatPreference;

public final class BookManagerImpl implements BookShelfStore {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BookManagerImpl mBookShelfStore;

    /**
     * Checked once per chapter in both insert loops of insertChapters. When seen, it is reset to
     * false and that insert run stops, so one cancel stops one run. If cancel is called while no
     * insert is running, the flag stays set and stops the next run at its first chapter.
     */
    private boolean cancelled = false;

    public final void cancel() {
        cancelled = true;
    }

    /**
     * Lazily creates the shared instance on first use. Later calls return the same object.
     */
    public static BookManagerImpl getInstance() {
        if (mBookShelfStore == null) {
            mBookShelfStore = new BookManagerImpl();
        }
        return mBookShelfStore;
    }

    /**
     * Turns the value into a quoted SQL string literal with sqlEscapeString, which doubles
     * embedded single quotes. For example, O'Neil becomes 'O''Neil'. A null value becomes the
     * literal 'null'. Every raw selection string in this class builds its text keys through this
     * method.
     */
    private static String quoteSql(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Looks the book up under the current user's sdid. The result is passed through as is, so a
     * book that is not found gives null.
     */
    @Override
    public final Book findBook(String bookid) {
        String bsdid = UserAccount.getSdid();
        Book book = ReaderSettings.findBook(bsdid, bookid);
        if (book == null) {
            return null;
        }
        return book;

    }

    /**
     * Fetches the book detail from the server and stores it in the category table.
     */
    private static boolean syncBookInfo(Book book) {
        // Returns true only when the server call succeeds and carries an item. Any exception from
        // the request or from the database writes gives false, even if the category row was
        // already written. The request uses the caller's rpId and bookId.
        ArrayList nvps = RequestFactory.getBookDetail(String
                .valueOf(book.rpId), String.valueOf(book.bookId));
        boolean isOk = false;

        try {

            ItemResult detailResult = ApiClient.getInstance()
                    .requestBookWithOrder(nvps);
            if (detailResult.isSuccessful() && !detailResult.hasNoItem()) {

                isOk = true;

                Book detail = (Book) detailResult.getItem();
                boolean hasBook = false;
                // The row is keyed on the bookKey the server returned, not on the caller's book.
                // The count(*) query then decides between an update and an insert, so repeated
                // syncs keep one row per key.
                String selection = "rpid_bookid==" + quoteSql(detail.bookKey);
                Cursor cursor = DatabaseUtil.queryContentAlt(
                        CategoryTable.contentUri, new String[] { "count (*)" },
                        selection);
                // A null cursor leaves hasBook false, so in that case the code inserts a new row.
                if (cursor != null) {
                    cursor.moveToFirst();
                    hasBook = cursor.getInt(0) > 0;
                    cursor.close();
                }
                ContentValues values = new ContentValues();

                values.put("rpid_bookid",
                        detail.bookKey);
                values.put("name", detail.bookName);
                values.put("author",
                        detail.authorName);
                values.put("billing_type",
                        detail.billingType);
                values.put("book_format",
                        detail.bookFormat);
                values.put("audit_status",
                        detail.auditStatus);
                values.put("book_type",
                        detail.bookType);
                values.put("chapter_count",
                        detail.chapterCount);
                values.put("clcategoryname",
                        detail.clCategoryName);
                values.put("updates",
                        detail.updates);
                values.put("book_status",
                        detail.bookStatus);

                values.put("book_speaker",
                        detail.bookSpeaker);
                if (hasBook) {
                    DatabaseUtil.updateContent(CategoryTable.contentUri,
                            values, selection);
                } else {
                    DatabaseUtil.insertContent(CategoryTable.contentUri,
                            values);
                }
                // Copies the server's billing, format, audit, type, count, category, update and
                // status fields onto the caller's book. listChapters relies on this: it checks
                // auditStatus and uses chapterCount right after the sync. Name, author and speaker
                // are written to the table but are not copied back.
                Book item = (Book) detailResult.getItem();
                book.billingType = item.billingType;
                book.bookFormat = item.bookFormat;
                book.auditStatus = item.auditStatus;
                book.bookType = item.bookType;
                book.chapterCount = item.chapterCount;
                book.clCategoryName = item.clCategoryName;

                book.updates = item.updates;
                book.bookStatus = item.bookStatus;
            }
        } catch (Exception e) {
            isOk = false;
        }
        return isOk;

    }

    /**
     * Runs a sync from lastUpdateTime with no current chapter and no progress listener. Only if
     * the sync reports loading does it fetch the chapter entries from the shelf manager and queue
     * each one for download under the user's sdid, or the guest id when signed out. Returns null
     * when the sync fails or the entry list is null.
     */
    public final ArrayList fetchChapterList(Book book,
            long lastUpdateTime) {
        ArrayList items = null;
        PageState pageState = updateChapters(null, book, lastUpdateTime,
                false, null);
        if (pageState.loading) {
            ArrayList bookEntries = CloudaryApplication.getInstance().getShelfManager().getChapters(book);

            if (bookEntries == null) {
                return null;
            }
            for (Iterator it = bookEntries.iterator(); it.hasNext();) {
                TingshuEntry bookEntry = (TingshuEntry) it.next();
                String userId = UserAccount.orGuest(UserAccount
                        .getSdid());
                ContentWriter.queueDownloadChapter(bookEntry, book,
                        userId);

            }

            // Queued chapter writes are committed in one flush after the loop, not once per entry.
            ContentWriter.flush();


            items = bookEntries;
        }
        return items;
    }

    /**
     * Returns a PageState. The loading flag means the sync went through. After an exception, the
     * state keeps its default values, except that page holds the ServerException code. When
     * current chapter is given, items holds the chapters after it, as set by insertChapters.
     */
    @Override
    public final PageState updateChapters(OneChapter currentchapter,
            Book book, long last, boolean forceUpdate,
            ProgressListener progressListener) {
        PageState ps = new PageState();
        PageResult result = null;
        ArrayList items = new ArrayList();
        JSONObject respJson = new JSONObject();
        int pageCount;
        int pageSize;
        try {
            ArrayList nvps;
            // The heap limit in megabytes. It picks paged loading for a full sync (last 0) of a
            // book with more than 500 chapters when the heap is under 32 MB.
            long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
            Logger.getInstance().debug("BookManagerImpl","getchapterinfo :" + System.currentTimeMillis());
            // with little memory a full sync of a long book is loaded page by page
            if(book.chapterCount > 500 && last == 0 && maxMemory < 32){
                pageSize = 500;
                // Ceiling division. For example, 1234 chapters give 1234/500 = 2, plus 1 for the
                // remainder of 234, so pages 1 to 3 are requested. A failed page is skipped and
                // its chapters are left out. The response JSON used for the chapter tag comes only
                // from page 1, so if page 1 fails it stays an empty object.
                pageCount = book.chapterCount / pageSize;
                if(book.chapterCount % pageSize != 0)
                    pageCount++;
                for(int i = 1; i <= pageCount;i++){
                    nvps = RequestFactory.getChapterInfoPage(String
                            .valueOf(book.rpId), String.valueOf(book.bookId),String.valueOf(i),"1000");
                    result = ApiClient.getInstance()
                    .requestChapterDetail(nvps);
                    if(result.isSuccessful()){
                        if(i == 1){
                            respJson = result.getResponseJson();
                        }
                        items.addAll(result.getItems());
                    }
                }
            }else{
                // Incremental sync of changes since last. A failed result returns loading false.
                // An empty item list returns loading true with nothing inserted. A null item list
                // goes on to insertChapters as null.
                nvps = RequestFactory.syncChapterInfo(book.rpId, book.bookId,
                        last);
                result = ApiClient.getInstance().requestChapterDetail(nvps);
                if (!result.isSuccessful()) {
                    ps.loading = false;
                    return ps;
                } else if (result.getItems() != null
                        && result.getItems().size() == 0) {
                    ps.loading = true;
                    return ps;
                } else {
                    items = result.getItems();
                    respJson = result.getResponseJson();
                }
            }

            Logger.getInstance().debug("BookManagerImpl","insertchapter :" + System.currentTimeMillis());
            // From here the returned state is the one insertChapters built, but loading is set to
            // true below whatever insertChapters put there.
            ps = insertChapters(currentchapter, book, items, progressListener);

            // Compares the server's chapter tag with the local chapter MD5. An empty tag, or a tag
            // equal to the local MD5, stores the synced tags on this book key. On a mismatch, when
            // the call was not forced and the book has synced before (updateTag not 0), a failure
            // stat is recorded and a full forced sync runs. That nested call has forceUpdate true,
            // so it never retries again. Its result is discarded.
            Book syncBook = Chapter
                    .parseChapterTags(respJson);
            if (syncBook != null) {
                if(syncBook.chapterTag != null && syncBook.chapterTag.equals("")){
                    syncBook.bookKey = book.bookKey;
                    ShelfBookDao.updateBookTags(syncBook);
                }else{
                    String localMd5 = ShelfBookDao
                            .getBookMd5(book);
                    boolean debug = AppConfig.DEBUG;
                    if (syncBook.chapterTag != null && localMd5 != null
                            && localMd5.equals(syncBook.chapterTag)) {
                        syncBook.bookKey = book.bookKey;
                        ShelfBookDao.updateBookTags(syncBook);
                    } else if (!forceUpdate && book.updateTag != 0) {
                        //开始上报md5验证的结果
                        StatPreference.getInstance().recordChapterRead(book.bookKey, "", "localMD5=" + localMd5 + ",mChapterTag=" + syncBook.chapterTag, "fail");
                        updateChapters(currentchapter, book, 0, true, progressListener);
                    }
                }
            }
            ps.loading = true;
            return ps;
        } catch (Exception e) {
            // Only server errors keep a code in page. Other exceptions leave the default state, so
            // the caller sees loading as not set.
            if (e instanceof ServerException) {
                ps.page = ((ServerException) e).getCode();
            }
        }
        return ps;
    }

    /**
     * Forces a full authorization (last 0) when the book has no ordered chapters yet. Paid books
     * for a signed-in user fetch and store authorization first, then request URLs only for free
     * and ordered chapter ids. Other books request every URL on a free full sync, or URLs for the
     * non-free chapter ids otherwise. An empty id string gives an empty list without a request.
     * Any exception gives null.
     */
    public final ArrayList getDownloadUrls(Book book, long last) {
        ArrayList items = null;
        try {
            if (book.orderChapterCount == 0) {
                last = 0;
            }
            if (!book.isFree()
                    && UserAccount.isLoggedIn()) {
                ArrayList authorizedChapters = new ArrayList();
                try {
                    // Any exception leaves authorizedChapters as the empty list, and a null result is
                    // also ignored by authorizeChapters.
                    authorizedChapters = last == 0 ? fetchChapterListWithAuth(
                            book, null, true)
                            : fetchAuthorizedChapters(book, true);

                } catch (Exception e) {
                }
                authorizeChapters(book, authorizedChapters);
                String needKey = ShelfBookDao
                        .getFreeAndOrderedChapterIds(book.bookKey);
                // The finish action is broadcast locally after the URL step, whether or not any
                // URLs came back.
                items = needKey.equals("") ? new ArrayList() : fetchChapterUrls(book, needKey);
                Intent intent = new Intent(
                        "com.quararex.cloudary.action.finish_get_cryptkey");
                LocalBroadcastManager.getInstance(CloudaryApplication.getAppContext()).sendBroadcast(intent);

            } else {
                Logger.getInstance().debug("BookManagerImpl","getdowanload url :" + System.currentTimeMillis());
                if (last == 0 && book.isFree()) {
                    items = fetchChapterUrls(book, (String) null);
                } else {
                    String needKey = ShelfBookDao.getNonFreeChapterIds(book.bookKey);
                    items = needKey.equals("") ? new ArrayList() : fetchChapterUrls(book, needKey);
                }

            }

        } catch (Exception e) {
            items = null;
        }
        return items;
    }

    /**
     * Sends one secure download URL request for the given chapter id string. getDownloadUrls
     * passes null for a free book's full sync. Request exceptions are swallowed, and a result
     * without an item list also gives null, so callers can tell null (failure) from an empty list.
     */
    private static ArrayList fetchChapterUrls(Book book, String key) {
        PageResult result = null;
        ArrayList items = null;
        Logger.getInstance().debug("BookManagerImpl","getChapterUrlWithPostMethod :" + System.currentTimeMillis());
        try {
            ArrayList nvps = RequestFactory
                    .getSecureDownloadUrl(book.rpId, book.bookId, key);
            result = ApiClient.getInstance().requestChapterSafe(nvps);
        } catch (Exception e) {

        }

        if (result != null) {

            if (result.hasItemList()) {
                items = result.getItems();
            }

        }
        return items;
    }

    @Override
    public final void addBook(Book book) {
        // Writes the book row only when hasBookChapters is false for this key. The user's shelf
        // row below is written in every case, under the sdid or the guest id.
        if (!ShelfBookDao.hasBookChapters(book.bookKey)) {
            DatabaseUtil.insertBook(book);
        }

        // userBehavior is 0 for typeCode 1 and 2 otherwise. saveBook uses 3.
        if(book.typeCode == 1){
            book.userBehavior = 0;
        }else{
            book.userBehavior = 2;
        }
        // Both times are stored in epoch seconds. They come from two separate clock reads, so they
        // can differ by one second.
        book.lastReadTime = System.currentTimeMillis() / 1000;
        book.shelfUpdateTime = System.currentTimeMillis() / 1000;
        ShelfBookDao.saveUserBook(book, UserAccount
                .orGuest(UserAccount.getSdid()));
    }

    @Override
    public final boolean removeBook(Book book) {
        boolean isOk = false;
        if (CloudaryApplication.utilReady && UserAccount.isLoggedIn()) {
            ArrayList nvps = RequestFactory.addToBookshelf(book.bookKey);
            PageResult requestFail = null;
            try {
                requestFail = ApiClient.getInstance().requestBookResult(nvps);

            } catch (Exception e) {

            }

            if (requestFail != null && requestFail.isSuccessful()) {
                Logger.getInstance().debug("BookManagerImpl","User_AddBookShelfForServer sync ok......");

                book.userBehavior = 0;
                book.lastReadTime = System.currentTimeMillis() / 1000;
                book.shelfUpdateTime = System.currentTimeMillis() / 1000;
                String sdid = UserAccount.getSdid();

                ContentValues values = new ContentValues();
                values.put("sdid", sdid);
                values.put("user_behavior",
                        book.userBehavior);

                values.put("last_read_time",
                        book.lastReadTime);
                values.put("shelf_update_time",
                        book.shelfUpdateTime);
                ReaderSettings
                        .getInstance()
                        .updateRows(
                                UserBookTable.uri,
                                values,
                                "rpid_bookid == " + quoteSql(book.bookKey)
                                        + " and sdid = " + quoteSql(sdid));
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public final void removeBookFromShelf(Book book, Boolean updateShelf) {
        String currentSdid = UserAccount.getSdid();
        DatabaseUtil.clearUserBookData(UserAccount.getSdid(), book.bookKey);
        BookSyncTask onlineBookSyncTask = new BookSyncTask(
                this, book, currentSdid, updateShelf);
        onlineBookSyncTask.start();

        String contentId = "" + book.rpId;
        String parentId = "" + book.bookId;
        String timeStamp = "" + System.currentTimeMillis();
        StatPreference.getInstance().recordBrowseRequest("5", contentId, parentId,
                null, null, timeStamp, null,
                null, null, null, null);
    }


    /**
     * Asks the server to delete the book from the cloud shelf. Returns true only when utilities
     * are ready and the server reports success. No local rows are touched here.
     */
    @Override
    public final boolean deleteCloudBooks(String bookKey) {

        if (CloudaryApplication.utilReady) {
            ArrayList nvps = RequestFactory.deleteShelfBook(bookKey);
            PageResult requestFail = null;
            try {
                requestFail = ApiClient.getInstance().requestBookResult(nvps);

            } catch (Exception e) {

            }
            if (requestFail != null && requestFail.isSuccessful()) {
                return true;
            }
            return false;

        }
        return false;
    }

    /**
     * Applies a server chapter change list to the chapter table. A null list gives loading false.
     * A book with no local chapters takes the first-sync branch, which only inserts. Otherwise it
     * updates, inserts and deletes, keeps the bookmarked chapter, clears changed content and
     * tracks position shifts. Both branches then delete the collected ids, recount, and store the
     * chapter counts on the book.
     */
    private PageState insertChapters(OneChapter currentChapter, Book book,
            ArrayList items, ProgressListener progressListener) {
        PageState ps = new PageState();
        Logger.getInstance().debug("BookManagerImpl", "insertChapterList for :" + book.bookName);
        if (items == null) {
            ps.loading = false;
        } else {
            int size = items.size();
            Logger.getInstance().debug("BookManagerImpl",
                    "insertChapterList starttime:" + size + "###" + System.currentTimeMillis());
            StringBuilder deletedIds = new StringBuilder();
            int insertedCount = 0;
            boolean currentDeleted = false;
            int currentChapterId;
            // This branch also runs for negative counts. That is the only case in which it
            // collects deletions, because of the localChapterCount != 0 test below.
            if (book.localChapterCount <= 0) {
                insertedCount = 0;
                for (int i = 0; i < size; i++) {
                    if (cancelled) {
                        cancelled = false;
                        ps.loading = false;
                        return ps;
                    }
                    if (progressListener != null) {
                        // Reports progress from 0 up to 89 percent, never 90. For example, i = 50
                        // of size 100 gives 45, and the last chapter of 100 gives 89.
                        progressListener.onProgress((int) ((double) i / size * 90.0));
                    }
                    Chapter chapter = (Chapter) items.get(i);
                    if (chapter != null) {
                        chapter.bookKey = book.bookKey;
                        if (chapter.changeType == 1) {
                            insertedCount++;
                            ContentWriter.saveChapterWithUser(chapter, null);
                        } else if (chapter.changeType == -1 && book.localChapterCount != 0) {
                            deletedIds.append(chapter.chapterId).append(",");
                        }
                    }
                }
                ContentWriter.flush();
                // No bookmark is involved in a first sync. The value 0 is turned into -1 before
                // the delete step, so nothing is excluded.
                currentChapterId = 0;
            } else {
                StringBuilder changedIds = new StringBuilder();
                // The bookmark's status field is used as the chapter id of the chapter being read.
                // Without a bookmark, no position tracking or protection from deletion takes
                // place.
                BookRecord record = ReaderSettings.getInstance().queryBookmark(
                        UserAccount.orGuest(UserAccount.getSdid()), book.getBookKey());
                boolean hasRecord;
                int oldPosition;
                if (record != null) {
                    currentChapterId = record.status;
                    String bookKey = book.getBookKey();
                    boolean orderChanged = false;
                    Cursor cursor = DatabaseUtil.queryContentAlt(ChapterTable.contentUri,
                            new String[] { "COUNT(*)" },
                            "rpid_bookid = " + quoteSql(bookKey) + " AND chapter_id = " + currentChapterId
                                    + " AND is_changed_order = 1");
                    if (cursor != null) {
                        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                            orderChanged = true;
                        }
                        cursor.close();
                    }
                    if (orderChanged) {
                        // When the bookmarked chapter has is_changed_order set, its position is
                        // read with countChaptersBefore instead of the raw query.
                        oldPosition = ShelfBookDao.countChaptersBefore(book.getBookKey(), currentChapterId);
                        hasRecord = true;
                    } else {
                        String key = quoteSql(book.getBookKey());
                        oldPosition = 0;
                        // position of the current chapter: chapters ordered before it plus earlier ones of the same order
                        Cursor positionCursor = DatabaseUtil.rawQuery2("select sum(cnt) from (select count(*) as cnt from ( select _id from t_chapter where rpid_bookid = "
                                + key + " and ch_order < (select ch_order from t_chapter where rpid_bookid = " + key
                                + " and chapter_id = " + currentChapterId
                                + ")) union all select count(*) as cnt from ( select _id from t_chapter where rpid_bookid = "
                                + key + " and _id < (select _id from t_chapter where rpid_bookid = " + key
                                + " and chapter_id = " + currentChapterId
                                + ") and ch_order = (select ch_order from t_chapter where rpid_bookid = " + key
                                + " and chapter_id = " + currentChapterId + ")))");
                        if (positionCursor != null) {
                            if (positionCursor.moveToFirst()) {
                                oldPosition = positionCursor.getInt(0);
                            }
                            positionCursor.close();
                        }
                        hasRecord = true;
                    }
                } else {
                    hasRecord = false;
                    currentChapterId = 0;
                    oldPosition = 0;
                }
                String bookKey = book.getBookKey();
                // The highest stored order, or -1 when the cursor is null or has no row. New
                // chapters whose display order is at or below it are saved with
                // saveChapterWithOrder.
                int maxOrder = -1;
                Cursor cursor = DatabaseUtil.queryContentAlt(ChapterTable.contentUri,
                        new String[] { "MAX(ch_order)" }, "rpid_bookid = " + quoteSql(bookKey));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        maxOrder = cursor.getInt(0);
                    }
                    cursor.close();
                }
                String orderBookKey = book.getBookKey();
                boolean noOrder = false;
                Cursor orderCursor = ReaderSettings.getInstance().query(ChapterTable.contentUri,
                        new String[] { "count(*)" }, "rpid_bookid = " + quoteSql(orderBookKey) + " AND ch_order <> 0 ");
                if (orderCursor != null) {
                    if (orderCursor.moveToFirst()) {
                        // True when no chapter of this book has a non-zero ch_order, including
                        // when none is stored. The flag is passed to updateChapter for existing
                        // rows.
                        noOrder = orderCursor.getInt(0) <= 0;
                    }
                    orderCursor.close();
                }
                for (int i = 0; i < size; i++) {
                    if (cancelled) {
                        cancelled = false;
                        ps.loading = false;
                        return ps;
                    }
                    if (progressListener != null) {
                        progressListener.onProgress((int) ((double) i / size * 90.0));
                    }
                    Chapter chapter = (Chapter) items.get(i);
                    if (chapter != null) {
                        chapter.bookKey = book.bookKey;
                        if (chapter.changeType == 1) {
                            // A row found by chapter id means the chapter already exists and is
                            // updated. If its stored content MD5 is non-null and differs from the
                            // new one, its id is also queued so its downloaded content is reset.
                            Cursor md5Cursor = DatabaseUtil.queryContentAlt(ChapterTable.contentUri,
                                    new String[] { "content_md5" },
                                    String.format("rpid_bookid = %s and chapter_id = '%s'", quoteSql(book.bookKey),
                                            Integer.valueOf(chapter.chapterId)));
                            boolean exists = false;
                            String contentMd5 = null;
                            if (md5Cursor != null) {
                                if (md5Cursor.moveToFirst()) {
                                    exists = true;
                                    if (md5Cursor.isNull(0)) {
                                        contentMd5 = null;
                                    } else {
                                        contentMd5 = md5Cursor.getString(0);
                                    }
                                }
                                md5Cursor.close();
                            }
                            if (exists) {
                                if (contentMd5 != null && !contentMd5.equals(chapter.contentMD5)) {
                                    changedIds.append(chapter.chapterId + ",");
                                }
                                ContentWriter.updateChapter(chapter, book.getBookKey(), noOrder);
                            } else {
                                insertedCount++;
                                // Chapters that fall inside the existing order range go through
                                // saveChapterWithOrder with maxOrder. Later chapters are saved
                                // plainly. Both are counted as inserted.
                                if (chapter.displayOrder <= maxOrder) {
                                    ContentWriter.saveChapterWithOrder(chapter, UserAccount.getSdid(), maxOrder);
                                } else {
                                    ContentWriter.saveChapterWithUser(chapter, UserAccount.getSdid());
                                }
                            }
                        } else if (chapter.changeType == -1) {
                            // the chapter being read is only marked as deleted
                            if (hasRecord && !currentDeleted && currentChapterId == chapter.chapterId) {
                                String key = book.getBookKey();
                                int chapterId = chapter.chapterId;
                                ContentValues values = new ContentValues();
                                values.put("is_deleted", 1);
                                DatabaseUtil.updateContent(ChapterTable.contentUri, values,
                                        new StringBuilder("rpid_bookid = ").append(quoteSql(key)).append(" AND chapter_id = ")
                                                .append(chapterId).toString());
                                currentDeleted = true;
                            }
                            deletedIds.append(chapter.chapterId).append(",");
                        }
                    }
                }
                ContentWriter.flush();
                if (changedIds.length() > 0) {
                    String key = book.getBookKey();
                    // Drops the trailing comma, for example "12,15," becomes "12,15". Those
                    // chapters get status 0, an empty snb_path and their files deleted, so they
                    // will be downloaded again.
                    String ids = changedIds.substring(0, changedIds.length() - 1);
                    ContentValues values = new ContentValues();
                    values.put("status", 0);
                    values.put("snb_path", "");
                    DatabaseUtil.updateContent(ChapterTable.contentUri, values,
                            "rpid_bookid = " + quoteSql(key) + " AND chapter_id IN (" + ids + ")");
                    DensityUtil.deleteChapterFiles(key, ids);
                }
                if (hasRecord) {
                    // oldPosition and newPosition are measured the same way, so any difference
                    // means chapters were inserted or removed before the bookmark. Only a move
                    // toward the start sets is_changed_order, so the next sync reads the position
                    // through countChaptersBefore instead of the raw query.
                    int newPosition = ShelfBookDao.countChaptersBefore(book.getBookKey(), currentChapterId);
                    if (oldPosition != newPosition) {
                        // finished tells the caller that the bookmarked chapter's position
                        // changed.
                        ps.finished = true;
                    }
                    if (oldPosition > newPosition) {
                        ShelfBookDao.setChangedOrder(book.getBookKey(), currentChapterId, true);
                    }
                }
            }
            // This empties the list the caller passed in. In updateChapters that list is the
            // PageResult's own list.
            items.clear();
            if (deletedIds.length() > 0) {
                String ids = deletedIds.substring(0, deletedIds.length() - 1);
                // Without a protected current chapter, -1 removes the exclusion. For example, with
                // ids "7,9" and chapter 9 marked deleted, chapter 7 is removed and 9 stays.
                if (!currentDeleted) {
                    currentChapterId = -1;
                }
                String where = "rpid_bookid = " + quoteSql(book.getBookKey()) + " and chapter_id in (" + ids + ")";
                String selection = currentChapterId >= 0 ? where + " AND chapter_id <> " + currentChapterId : where;
                ReaderSettings.getInstance().delete(ChapterTable.contentUri, selection);
            }
            Logger.getInstance().debug("BookManagerImpl",
                    "insertChapterList endtime:" + size + "###" + System.currentTimeMillis());
            // On a first sync, both counts become the number inserted. Later, the stored count
            // replaces localChapterCount and a positive difference adds to newChapterCount: -1
            // becomes the difference, 0 becomes the whole count, and other values grow. For
            // example, a stored count going from 100 to 105 with 3 new gives 8. A zero or negative
            // difference is kept in chapterCountChange.
            if (size > 0) {
                if (book.localChapterCount == 0) {
                    book.localChapterCount = insertedCount;
                    book.newChapterCount = insertedCount;
                } else {
                    int count = ShelfBookDao.countChapters(book.bookKey);
                    int diff = count - book.localChapterCount;
                    book.localChapterCount = count;
                    if (diff > 0) {
                        if (book.newChapterCount != 0) {
                            if (book.newChapterCount == -1) {
                                book.newChapterCount = diff;
                            } else {
                                book.newChapterCount += diff;
                            }
                        } else {
                            book.newChapterCount = book.localChapterCount;
                        }
                    } else {
                        // When this user has no chapter rows for the book, every stored chapter
                        // counts as new.
                        if (ShelfBookDao.queryUserChapterCount(book.bookKey, UserAccount.getSdid()) == 0) {
                            book.newChapterCount = book.localChapterCount;
                        }
                        book.chapterCountChange = diff;
                    }
                }
                ShelfBookDao.saveBookCounts(book);
            } else if (book.localChapterCount == 0) {
                book.localChapterCount = ShelfBookDao.countChapters(book.bookKey);
                book.newChapterCount = book.localChapterCount;
                ShelfBookDao.saveBookCounts(book);
            }
            ps.loading = true;
            if (currentChapter != null) {
                ps.items = ShelfBookDao.getChaptersAfter(currentChapter, book.getBookKey());
            }
        }
        return ps;
    }

    /**
     * Does nothing for a null or empty list, and in that case it does not write the auth code
     * either. For each authorized chapter it calls deleteUserChapter, flushes, then stores on the
     * user's book row the authCode and orderChapterCount that the fetch methods have just set on
     * the book.
     */
    private static void authorizeChapters(Book book, ArrayList items) {
        if (items == null || items.size() == 0)
            return;
        Logger.getInstance().debug("BookManagerImpl","insertChapterAuthorize :" + System.currentTimeMillis());
        int length = items.size();
        String userId = UserAccount.getSdid();
        for (int i = 0; i < length; i++) {
            Chapter chapter = (Chapter) items.get(i);
            ContentWriter.deleteUserChapter(chapter, userId);
        }
        ContentWriter.flush();
        String where = "rpid_bookid = " + quoteSql(book.getBookKey()) + " and sdid = "
                + quoteSql(UserAccount.getSdid());

        ContentValues values = new ContentValues();
        values.put("auth_code",
                book.authCode);
        values.put("order_chapter_count",
                book.orderChapterCount);
        ReaderSettings.getInstance().updateRows(UserBookTable.uri,
                values, where);
    }

    /**
     * Requests the full chapter authorization. On an item list, it copies the parsed authCode and
     * orderChapterCount onto the book. Response code 200012 with retry set refreshes the key once
     * and retries with retry false, so there are at most two authorization requests. Any other
     * failure, or any exception, gives null.
     */
    private ArrayList fetchChapterListWithAuth(Book book, String key,
            boolean retry) {
        PageResult result = new PageResult();
        ArrayList nvps = RequestFactory.getAuthorize(book.rpId,
                book.bookId, key);
        ArrayList items = null;
        try {
            result = ApiClient.getInstance().requestChapterWithRetry(nvps);
            if (result.hasItemList()) {
                items = result.getItems();
                Book syncBook = Chapter.parseAuthBook(result
                        .getResponseJson());
                if (syncBook != null) {
                    book.authCode = syncBook.authCode;

                    book.orderChapterCount = syncBook.orderChapterCount;
                }
            } else if (result.getResponseCode() == 200012 && retry) {
                // refresh the key once, then retry
                ArrayList nvpsSyncKeyList = RequestFactory
                        .updateRsaPublicKey();
                PageResult keyResult = ApiClient.getInstance()
                        .requestRawResultQuietly(nvpsSyncKeyList);
                if (keyResult.isSuccessful()) {
                    items = fetchChapterListWithAuth(book, key, false);
                }
            }

        } catch (Exception e) {

        }
        return items;
    }

    private ArrayList fetchAuthorizedChapters(Book book, boolean retry) {
        // Reads the auth code stored for this book and user. It serves as the starting point of an
        // incremental authorization sync.
        String where = "rpid_bookid = " + quoteSql(book.getBookKey()) + " and sdid = "
                + quoteSql(UserAccount.getSdid());
        Cursor cursor = ReaderSettings.getInstance().query(UserBookTable.uri,
                new String[] { "auth_code" }, where);
        String errid;
        if (cursor != null && cursor.moveToFirst()) {
            errid = cursor.getString(0);
            cursor.close();
        } else {
            errid = null;
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty stored code, or the value 9999, returns null without a request.
        // authorizeChapters ignores a null list.
        if (TextUtils.isEmpty(errid) || errid.equals("9999")) {
            return null;
        }
        PageResult result = new PageResult();
        ArrayList nvps = RequestFactory.syncAuthorize(book.rpId
                + "", book.bookId + "", errid);

        ArrayList items = null;
        try {
            // Same result handling and single key-refresh retry as fetchChapterListWithAuth.
            result = ApiClient.getInstance().requestChapterWithRetry(nvps);
            if (result.hasItemList()) {
                items = result.getItems();
                Book syncBook = Chapter.parseAuthBook(result
                        .getResponseJson());
                if (syncBook != null) {
                    book.authCode = syncBook.authCode;

                    book.orderChapterCount = syncBook.orderChapterCount;
                }
            } else if (result.getResponseCode() == 200012 && retry) {
                // refresh the key once, then retry
                ArrayList nvpsSyncKeyList = RequestFactory
                        .updateRsaPublicKey();
                PageResult keyResult = ApiClient.getInstance()
                        .requestRawResultQuietly(nvpsSyncKeyList);
                if (keyResult.isSuccessful()) {
                    items = fetchAuthorizedChapters(book, false);
                }
            }

        } catch (Exception e) {

        }
        return items;
    }

    @Override
    public final LinkedList listChapters(Book book) {
        LinkedList localChapterEntries = null;
        if (book == null)
            return localChapterEntries;

        Logger.getInstance().debug("BookManagerImpl","getNeedDownLoadChapter:" + System.currentTimeMillis());
        ArrayList items;
        LinkedList jsonContent = new LinkedList();
        boolean update = true;
        if ((book.localChapterCount != 0 || book.chapterCount != 0)&&!book.needReload) {

        } else {
            update = syncBookInfo(book);
        }
        if (update) {

            // A reload resets updateTag, the local count and the download time, so the sync below
            // is a full one. Chapter statuses go to 0 and the chapters are removed through
            // ShelfBookDao, while the book directory is deleted on a background task.
            if (book.needReload) {
                book.updateTag = 0;
                book.localChapterCount = 0;
                book.lastDownloadTime = 0;
                String dirName = DownloadPaths.getBookDir(book.bookKey);
                String selection = "rpid_bookid = " + quoteSql(book.getBookKey());

                ContentValues values = new ContentValues();
                values.put("status", 0);
                DatabaseUtil.updateContent(ChapterTable.contentUri,
                        values, selection);
                String bookName4Sql = quoteSql(book.getBookKey());
                ShelfBookDao.removeChapters(bookName4Sql);

                FileDeleteTask deleteTask = new FileDeleteTask(this, dirName);
                deleteTask.start();
            }

            // An audit status of -1 deletes the user's records for the book, drops it from the
            // shelf manager and returns null.
            if (book.auditStatus == -1) {
                ShelfBookDao.deleteBookRecords(book.bookKey, UserAccount.getSdid());
                if (ShelfManagerImpl.getInstance() != null)
                    ShelfManagerImpl.getInstance().deleteBookById(book.bookKey);
                return localChapterEntries;
            }

            // The same updateTag feeds both the chapter sync and the URL step, so they agree on a
            // full or incremental sync.
            long updateTag = book.updateTag;
            if (updateChapters(null, book, updateTag, false, null).loading) {
                items = getDownloadUrls(book, updateTag);
            } else {
                items = null;
            }
            if (items == null) {
                return localChapterEntries;
            } else if (items.size() == 0) {
                return jsonContent;
            } else {

                for (Iterator it = items.iterator(); it.hasNext();) {
                    Object object = it.next();

                    if (object != null) {
                        jsonContent.add((Chapter) object);
                    }
                }
                Collections.sort(jsonContent,
                        new ChapterComparator(this));

                return jsonContent;
            }

        }
        return localChapterEntries;
    }

    /**
     * Requests one page of chapter info for the given index and switch type. Unlike the other
     * fetchers, it catches nothing: the declared JSONException, or any other exception from the
     * request, reaches the caller.
     */
    public static PageResult requestChapters(Book book,String currentChapterindex,String switchtype) throws JSONException {
        PageResult result = new PageResult();
        ArrayList nvps = RequestFactory.getChapterInfoPage(String
                .valueOf(book.rpId), String.valueOf(book.bookId),currentChapterindex,switchtype);
        result = ApiClient.getInstance().requestChapterDetail(nvps);
        return result;
    }


    /**
     * Requests the authorized URL list for the book and returns its items. A result without an
     * item list, or any exception, gives null.
     */
    @Override
    public final ArrayList getChapters(Book book) {
        PageResult result = new PageResult();
        ArrayList nvps = UserAccount.isLoggedIn() ? RequestFactory.getAuthorizedUrl(""
                + book.rpId, "" + book.bookId) : RequestFactory.getAuthorizedUrl("" + book.rpId, "" + book.bookId);

        try {
            result = ApiClient.getInstance().requestChapterExtra(nvps);
            if (result.hasItemList()) {
                return result.getItems();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the bookmark under the raw sdid, with no guest fallback, unlike addBook and saveBook.
     */
    @Override
    public final BookRecord getBookRecord(String bookid) {
        BookRecord pair = ReaderSettings
                .getInstance()
                .queryBookmark(UserAccount.getSdid(), bookid);
        return pair;
    }

    /**
     * Returns the chapter list stored for this book under the current sdid.
     */
    @Override
    public final ArrayList getChapterList(String bookKey) {
        return ReaderSettings.getInstance().queryChapters(
                UserAccount.getSdid(), bookKey);
    }

    /**
     * Deletes this book's stored chapters for the current sdid and returns the count the delete
     * reports.
     */
    @Override
    public final int deleteChapterList(String bookKey) {
        return ReaderSettings.
                getInstance().
                deleteBookChapters(UserAccount.getSdid(), bookKey);
    }

    /**
     * The shelf book whose file lies at this path (key, name and type only), or null.
     */
    @Override
    public final Book findBookByPath(String filePath) {
        return com.quararex.cloudary.database.ReaderSettings.queryOneBookFromBookSavePath(filePath);
    }

    /**
     * Sends at most 50 ids in one request. For more, the first 50 are joined with Arrays.toString
     * and the brackets are stripped, so "1,2,...,60" becomes "1, 2, ..., 50" with spaces, and the
     * rest are not sent. Returns true only on server success; exceptions give false.
     */
    @Override
    public final boolean deleteBook(String bookid) {

        String[] bookids = bookid.split(",");
        String bookIdparam = bookid;
        if (bookids != null && bookids.length > 50) {
            String[] bArray = (String[]) DensityUtil.copyOfRange(bookids, 0, 50);
            bookIdparam = Arrays.toString(bArray).replaceAll("[\\[\\]]", "");
        }
        ArrayList nvps = RequestFactory.deleteShelfBook(bookIdparam);
        boolean isOk = false;

        PageResult requestFail;
        try {
            requestFail = ApiClient.getInstance().requestBookResult(nvps);
            if (requestFail.isSuccessful()) {
                isOk = true;
            }
        } catch (Exception e) {
        }
        return isOk;
    }

    /**
     * In S1 mode, for a book the list manager already holds, it only starts BookUpdateTask and
     * drops the book from the shelf manager. Otherwise it adds the book locally, starts
     * BookRefreshTask, and then either starts a download or drops the book from the shelf manager,
     * depending on bookDown.
     */
    @Override
    public final void addBook(Book book,boolean bookDown) {
        BookListManager bookManager = BookListManager.getInstance(CloudaryApplication.getAppContext());
        if ((bookManager.isS1Mode())
                && (bookManager.containsBook(book.bookKey))) {
            BookUpdateTask bookUpdateTask  = new BookUpdateTask(this, book);
            bookUpdateTask.start();
            if (ShelfManagerImpl.getInstance() != null) {
                ShelfManagerImpl.getInstance().deleteBookById(
                        book.bookKey);
            }
        } else {
            addBook(book);
            BookRefreshTask bookRefreshTask = new BookRefreshTask(this, book);
            bookRefreshTask.start();
            if (bookDown) {
                CloudaryApplication.getInstance().getDownloadManager()
                        .startDownload(book.bookKey, 2,false,true);
            } else if (ShelfManagerImpl.getInstance() != null) {
                ShelfManagerImpl.getInstance().deleteBookById(
                        book.bookKey);
            }
        }
    }

    /**
     * Like addBook, but it marks the book with userBehavior 3 and always drops it from the shelf
     * manager afterward.
     */
    @Override
    public final void saveBook(Book book) {
        if (!ShelfBookDao.hasBookChapters(book.bookKey)) {
            DatabaseUtil.insertBook(book);
        }
        book.userBehavior = 3;
        book.lastReadTime = System.currentTimeMillis()/ 1000;
        book.shelfUpdateTime = System.currentTimeMillis()/ 1000;
        ShelfBookDao.saveUserBook(book, UserAccount
                .orGuest(UserAccount.getSdid()));
        if (ShelfManagerImpl.getInstance() != null)
            ShelfManagerImpl.getInstance().deleteBookById(book.bookKey);
    }

}
