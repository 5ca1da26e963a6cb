/*
 * Queues database writes as ContentValues tagged with a table name, a sqlType code and, for
 * updates, a where clause. The whole queue is handed to DatabaseUtil.applyBatchOperations either
 * when a flush is requested or when enqueue finds it full. update, insert and delete turn a
 * content URI into a table name through CloudaryContentProvider.uriMatcher and tag the values with
 * sqlType 2, 1 or 3. The shelf, book and chapter helpers build ContentValues from Book, Chapter
 * and TingshuEntry objects and route them through those three. On SDK 4 and below, several helpers
 * instead write immediately through DatabaseUtil.updateContent. Queued writes stay pending until
 * one of the two triggers fires.
 */
package com.quararex.cloudary.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.TingshuEntry;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

/**
 * 数据库写操作队列。插入、更新、删除操作以ContentValues的形式加入队列，累积到5000条时一并执行。
 */
public final class ContentWriter {
    /**
     * Shared queue, touched only inside the synchronized flush and enqueue, so all access holds
     * the class lock. The public builders run outside the lock and reach it only through enqueue.
     */
    private static ArrayList pendingValues = new ArrayList();

    /**
     * 立即执行队列中所有的数据库写操作并清空队列。
     */
    public static synchronized void flush() {
        // If applyBatchOperations throws, the exception is printed and clear is skipped. The same
        // entries stay queued and are sent again on the next flush.
        try {
            if(pendingValues==null)
                return;
            DatabaseUtil.applyBatchOperations(pendingValues);
            pendingValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends non-null values; a null argument only triggers the size check. Example: the add that
     * brings the size to 5000 runs the batch and empties the queue. If that batch throws,
     * everything stays queued and each later enqueue retries it.
     */
    private static synchronized void enqueue(ContentValues values) {
        if (values != null) {
            pendingValues.add(values);
        }
        if (pendingValues.size() >= 5000) {
            try {
                if(pendingValues==null)
                return;
                DatabaseUtil.applyBatchOperations(pendingValues);
                pendingValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Matcher codes 1 to 12 pair up two per table (1 and 2 are t_category, 3 and 4 t_chapter, and
     * so on), and 14 is t_user_vs_category. Any other code throws IllegalArgumentException before
     * anything is queued. The caller's values object gains the tag keys in place.
     */
    public static void update(Uri uri, ContentValues values, String where) {
        String table;
        switch (CloudaryContentProvider.uriMatcher.match(uri)) {

        case 1:
            table = "t_category";
            break;

        case 2:
            table = "t_category";

            break;
        case 3:
            table = "t_chapter";

            break;
        case 4:
            table = "t_chapter";
            break;
        case 5:
            table = "t_bookmark";
            break;

        case 6:
            table = "t_bookmark";

            break;
        case 7:
            table = "t_user";

            break;
        case 8:
            table = "t_user";
            break;
        case 9:
            table = "t_user_vs_book";

            break;
        case 10:
            table = "t_user_vs_book";

            break;
        case 11:
            table = "t_user_vs_chapter";

            break;
        case 12:
            table = "t_user_vs_chapter";

            break;
        case 14:
            table = "t_user_vs_category";

            break;
        default:
            throw new IllegalArgumentException("unknown uri: " + uri);
        }

        // sqlType 2 marks an update. A null where is stored as a null whereClause entry.
        values.put("table", table);
        values.put("sqlType", 2);
        values.put("whereClause", where);
        enqueue(values);
    }

    /**
     * Same URI-to-table mapping as update. sqlType 1 marks an insert, and no whereClause key is
     * added.
     */
    public static void insert(Uri uri, ContentValues values) {
        String table;
        switch (CloudaryContentProvider.uriMatcher.match(uri)) {
        case 1:
            table = "t_category";
            break;

        case 2:
            table = "t_category";

            break;
        case 3:
            table = "t_chapter";

            break;
        case 4:
            table = "t_chapter";
            break;
        case 5:
            table = "t_bookmark";

            break;
        case 6:
            table = "t_bookmark";

            break;
        case 7:
            table = "t_user";

            break;
        case 8:
            table = "t_user";

            break;
        case 9:
            table = "t_user_vs_book";

            break;
        case 10:
            table = "t_user_vs_book";

            break;
        case 11:
            table = "t_user_vs_chapter";

            break;
        case 12:
            table = "t_user_vs_chapter";
            break;
        case 14:
            table = "t_user_vs_category";
            break;
        default:
            throw new IllegalArgumentException("unknown uri: " + uri);
        }

        values.put("table", table);
        values.put("sqlType", 1);
        enqueue(values);

    }

    /**
     * Same mapping again with sqlType 3. No whereClause is added, so only the column values passed
     * in travel with the delete. Only deleteChapter, deleteUserChapter and queueDownloadChapter
     * call this.
     */
    private static void delete(Uri uri, ContentValues values) {
        String table;
        switch (CloudaryContentProvider.uriMatcher.match(uri)) {

        case 1:
            table = "t_category";
            break;

        case 2:
            table = "t_category";

            break;
        case 3:
            table = "t_chapter";

            break;
        case 4:
            table = "t_chapter";
            break;
        case 5:
            table = "t_bookmark";

            break;

        case 6:
            table = "t_bookmark";

            break;
        case 7:
            table = "t_user";

            break;
        case 8:
            table = "t_user";
            break;
        case 9:
            table = "t_user_vs_book";

            break;
        case 10:
            table = "t_user_vs_book";

            break;
        case 11:
            table = "t_user_vs_chapter";

            break;
        case 12:
            table = "t_user_vs_chapter";

            break;
        case 14:
            table = "t_user_vs_category";

            break;
        default:
            throw new IllegalArgumentException("unknown uri: " + uri);
        }

        values.put("table", table);
        values.put("sqlType", 3);

        enqueue(values);
    }

    /**
     * 更新书架中该用户与书籍的关联信息
     */
    public static void insertShelfBook(String sdid, Book categoryInfo) {

        // Holds the user-to-book link: sdid, the book key, kindCode as user_behavior and
        // categoryUdid.
        ContentValues values = new ContentValues();
        values.put("sdid", sdid);
        values.put("rpid_bookid", categoryInfo.bookKey);
        values.put("user_behavior", categoryInfo.kindCode);
        values.put("category_udid", categoryInfo.categoryUdid);

        // pendingState serves as the _id of the t_user_vs_book row. Zero or a negative value only
        // logs an error and writes nothing.
        if (categoryInfo.pendingState <= 0) {
            Logger.getInstance();
            Logger.error("ShelfManagerImpl", categoryInfo.bookName + " book id < 1");
        } else {
            // Example: pendingState 42 gives UserBookTable.uri with /42 appended.
            Uri uri = ContentUris.withAppendedId(UserBookTable.uri, categoryInfo.pendingState);
            String where = null;
            String table;
            
            // Above SDK 4 the update is queued. At 4 and below it runs at once through
            // updateContent with the where clause _id==<pendingState>.
            if (Build.VERSION.SDK_INT > 4) {
                // The appended URI is matched again, and only single-row codes 1, 3, 5, 7, 9 and
                // 11 are accepted; any other code throws. Each accepted case reads the id from
                // path segment 1. For a match of 9 with id 42 this queues an update of
                // t_user_vs_book where _id=42.
                switch (CloudaryContentProvider.uriMatcher.match(uri)) {

                case 1:
                    where = "_id=" + uri.getPathSegments().get(1);
                    table = "t_category";
                    break;

                case 3:
                    where = "_id=" + uri.getPathSegments().get(1);
                    table = "t_chapter";

                    break;

                case 5:
                    where = "_id=" + uri.getPathSegments().get(1);
                    table = "t_bookmark";

                    break;

                case 7:
                    where = "_id=" + uri.getPathSegments().get(1);
                    table = "t_user";

                    break;

                case 9:
                    where = "_id=" + uri.getPathSegments().get(1);
                    table = "t_user_vs_book";

                    break;

                case 11:
                    where = "_id=" + uri.getPathSegments().get(1);
                    table = "t_user_vs_chapter";

                    break;

                default:
                    throw new IllegalArgumentException("unknown uri: " + uri);
                }

                if (where != null) {
                    values.put("table", table);
                    values.put("sqlType", 2);
                    values.put("whereClause", where);
                    enqueue(values);
                }
            } else
                DatabaseUtil.updateContent(UserBookTable.uri, values, "_id==" + categoryInfo.pendingState);

        }

    }

    /**
     * A null book does nothing. Otherwise newChapterCount and lastUpdateTagCopy go to the book's
     * t_category row. authCount goes to the current user's t_user_vs_book row only when it is
     * above 0.
     */
    public static void updateBookStats(Book categoryInfo) {

        if (categoryInfo != null) {
            ContentValues values = new ContentValues();
            values.put("update_chapter_count", categoryInfo.newChapterCount);
            values.put("new_update_tag", Long.valueOf(categoryInfo.lastUpdateTagCopy));

            ContentValues userbookvalues = new ContentValues();
            userbookvalues.put("new_auth_count", categoryInfo.authCount);
            // The book key is escaped through quote, so a key a'b becomes the literal 'a''b'.
            String where4 = "rpid_bookid = " + quote(categoryInfo.getBookKey());
            // Above SDK 4 both writes are queued and take effect with the next batch. At 4 and
            // below they run immediately.
            if (Build.VERSION.SDK_INT > 4) {
                ContentWriter.update(CategoryTable.contentUri, values, where4);
                if (categoryInfo.authCount > 0) {
                    String where5 = "rpid_bookid = " + quote(categoryInfo.getBookKey()) + " and sdid = " + quote(UserAccount.getSdid());
                    ContentWriter.update(UserBookTable.uri, userbookvalues, where5);
                }
            } else {
                DatabaseUtil.updateContent(CategoryTable.contentUri, values, where4);
                if (categoryInfo.authCount > 0) {
                    String where5 = "rpid_bookid = " + quote(categoryInfo.getBookKey()) + " and sdid = " + quote(UserAccount.getSdid());
                    DatabaseUtil.updateContent(UserBookTable.uri, userbookvalues, where5);
                }

            }

        }

    }

    /**
     * String.valueOf is applied first, so a null value becomes the literal 'null', not SQL NULL.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private static void fillUserChapterValues(ContentValues values, Chapter chapter, String sdid) {
        // Clearing first means a reused ContentValues carries only these five columns. cryptkey
        // takes the chapter's authKey.
        values.clear();
        values.put("chapter_id", chapter.chapterId);
        values.put("is_ordered", chapter.isOrdered);
        values.put("rpid_bookid", chapter.bookKey);
        values.put("sdid", sdid);
        values.put("cryptkey", chapter.authKey);

    }

    /**
     * Queues a t_chapter insert whose ch_order comes from displayOrder and which also carries
     * snb_path.
     */
    public static void saveChapterWithUser(Chapter chapter, String sdid) {
        if (chapter == null)
            return;

        ContentValues values = new ContentValues();

        fillChapterValues(values, chapter, true);
        values.put("snb_path", chapter.filePath);

        insert(ChapterTable.contentUri, values);

        // The per-user t_user_vs_chapter row is queued only when sdid is non-null and isFree is 0.
        if ((sdid != null) && (chapter.isFree == 0) && (chapter != null)) {
            ContentValues values1 = new ContentValues();
            fillUserChapterValues(values1, chapter, sdid);
            insert(UserChapterTable.uri, values1);
        }
    }
    /**
     * Like saveChapterWithUser, except that ch_order takes the order argument while server_order
     * keeps displayOrder, and is_changed_order is set. Example: order 7 with displayOrder 12
     * stores ch_order 7 and server_order 12. content_md5 is not written here.
     */
    public static void saveChapterWithOrder(Chapter chapter, String sdid, int order) {
        if (chapter == null)
            return;
        ContentValues value = new ContentValues();
        value.put("chapter_id", chapter.chapterId);
        value.put("name", chapter.chapterName);
        value.put("word_count", chapter.wordCount);
        value.put("is_vip", chapter.isVip);
        value.put("is_free", chapter.isFree);
        value.put("price", chapter.price);
        value.put("updates", chapter.updateTime);
        value.put("volume_code", chapter.volumeCode);
        value.put("volume", chapter.volumeName);
        value.put("ch_order", order);
        value.put("server_order", chapter.displayOrder);
        value.put("md5", chapter.updateMD5);
        value.put("update_date", chapter.createTime);
        value.put("rpid_bookid", chapter.bookKey);
        value.put("numfailed", Long.valueOf(chapter.sizeB));
        value.put("snb_path", chapter.filePath);
        value.put("filesize", Long.valueOf(chapter.wordCountLong));
        value.put("speak_duration", chapter.duration);
        value.put("is_changed_order", true);

        insert(ChapterTable.contentUri, value);

        if ((sdid != null) && (chapter.isFree == 0) && (chapter != null)) {
            ContentValues values1 = new ContentValues();
            fillUserChapterValues(values1, chapter, sdid);
            insert(UserChapterTable.uri, values1);
        }
    }
    
    /**
     * Queues a t_chapter delete carrying the full column set from fillChapterValues, with no
     * whereClause. A null chapter is ignored.
     */
    public static void deleteChapter(Chapter chapter) {
        if (chapter == null)
            return;

        ContentValues values = new ContentValues();

        fillChapterValues(values, chapter, true);

        delete(ChapterTable.contentUri, values);
    }

    /**
     * A null chapter is ignored. A null sdid is put as a null value in the sdid column.
     */
    public static void deleteUserChapter(Chapter chapter, String sdid) {
        if (chapter != null) {
            ContentValues values1 = new ContentValues();
            fillUserChapterValues(values1, chapter, sdid);
            delete(UserChapterTable.uri, values1);
        }
    }

    /**
     * chapter must be non-null, because fillChapterValues reads its fields before any check. Above
     * SDK 4 the queued update targets the row by chapter_id and the quoted bookId, the table's
     * unique pair. At SDK 4 and below it writes immediately by _id == chapter.sourceF.
     */
    public static void updateChapter(Chapter chapter, String bookId, boolean ChangeOrder) {

        ContentValues values = new ContentValues();

        fillChapterValues(values, chapter, ChangeOrder);

        if (Build.VERSION.SDK_INT > 4) {
            String where1 = "chapter_id = " + chapter.chapterId + " AND rpid_bookid = " + quote(bookId);

            ContentWriter.update(ChapterTable.contentUri, values, where1);

        } else
            DatabaseUtil.updateContent(ChapterTable.contentUri, values, "_id==" + chapter.sourceF);

    }

    /**
     * Clears values, then copies the chapter fields. ch_order is written only when ChangeOrder is
     * true, while server_order always follows displayOrder. Example: with displayOrder 5 and
     * ChangeOrder false, server_order becomes 5 and the stored ch_order is left untouched by an
     * update.
     */
    private static void fillChapterValues(ContentValues values, Chapter chapter, boolean ChangeOrder) {
        values.clear();
        values.put("chapter_id", chapter.chapterId);
        values.put("name", chapter.chapterName);
        values.put("word_count", chapter.wordCount);
        values.put("is_vip", chapter.isVip);
        values.put("is_free", chapter.isFree);
        values.put("price", chapter.price);
        values.put("updates", chapter.updateTime);
        values.put("volume_code", chapter.volumeCode);
        values.put("volume", chapter.volumeName);
        if (ChangeOrder)
            values.put("ch_order", chapter.displayOrder);
        values.put("server_order", chapter.displayOrder);
        values.put("md5", chapter.updateMD5);
        values.put("update_date", chapter.createTime);
        values.put("rpid_bookid", chapter.bookKey);
        // numfailed is filled from sizeB and filesize from wordCountLong, both widened to Long.
        values.put("numfailed", Long.valueOf(chapter.sizeB));
        values.put("filesize", Long.valueOf(chapter.wordCountLong));
        values.put("speak_duration", chapter.duration);
        values.put("content_md5", chapter.contentMD5);

    }

    /**
     * Builds a t_user_vs_chapter row with is_ordered 1, the book key, the parsed chapter id, sdid
     * and download_uri, and queues it as a delete. book must be non-null.
     */
    public static void queueDownloadChapter(TingshuEntry chapter, Book book, String sdid) {

        if (chapter != null) {
            ContentValues userChapterValues = new ContentValues();
            userChapterValues.put("is_ordered", 1);
            userChapterValues.put("rpid_bookid", book.getBookKey());
            // Integer.parseInt throws NumberFormatException for a non-numeric id, and then nothing
            // is queued.
            userChapterValues.put("chapter_id", Integer.parseInt(chapter.id));
            userChapterValues.put("sdid", sdid);
            userChapterValues.put("download_uri", chapter.url);

            delete(UserChapterTable.uri, userChapterValues);

        }

    }

}
