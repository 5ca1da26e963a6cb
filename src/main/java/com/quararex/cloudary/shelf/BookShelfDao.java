/*
 * Static SQL helpers over the shelf tables. Queries join t_category, which holds per-book data,
 * with t_user_vs_book, which holds per-user rows keyed by sdid and rpid_bookid, through
 * DatabaseUtil.rawQueryProvider. They build Book or Classification objects row by row and close
 * each non-null cursor; a null cursor yields an empty list, an empty map or null. Writes go
 * through ContentWriter, and saveBook inserts the category row before the user relation. Query
 * user ids pass through UserAccount.orGuest, except in getCategories, which substitutes "guest"
 * itself.
 */
package com.quararex.cloudary.shelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserBookTable;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class BookShelfDao {
    public BookShelfDao() {
    }

    // 转义单引号，避免拼接的 SQL 被破坏
    static String escapeSql(String value) {
        // Doubling each quote turns a value such as O'Neil into the literal 'O''Neil' inside the
        // quoted SQL; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Maps each preinstalled book key the user has a relation row for to the Integer pendingState
     * that cursorToBook reads from that row; only _id and rpid_bookid are selected, and a repeated
     * key keeps the last row's value.
     */
    public static HashMap getBookIdMap(String sdid) {
        HashMap map = new HashMap();
        String userId = escapeSql(UserAccount.orGuest(sdid));
        // The IN list is spliced in from PreInstallBooks.getBookIdList() as is, so its text must
        // already be a valid comma-separated SQL list.
        String where = "t2.sdid == '" + userId + "' and " + "rpid_bookid" + " in (" + PreInstallBooks.getBookIdList() + ")";
        String sql = "select _id, rpid_bookid from t_user_vs_book t2 where " + where;
        Cursor cursor = DatabaseUtil.rawQueryProvider(sql);
        if (cursor != null) {
            // Calling moveToFirst and then testing isAfterLast makes an empty result skip the
            // loop.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Book book = DatabaseUtil.cursorToBook(cursor);
                map.put(book.bookKey, Integer.valueOf(book.pendingState));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Returns the user's shelf books with the most recently read first, skipping relation rows
     * whose user_behavior is 1.
     */
    public static ArrayList getLocalBookList(String sdid) {
        Logger.getInstance().debug(
                "PageShelf",
                (new StringBuilder()).append("********start getLocalBookList*************:")
                        .append(System.currentTimeMillis()).toString());
        ArrayList books = new ArrayList();
        String sUserId = escapeSql(UserAccount.orGuest(sdid));
        String sIDMapping = "t1." + "rpid_bookid" + " == " + "t2." + "rpid_bookid";
        String sUserBooks = "t2.sdid == '" + sUserId + "' and " + "t2." + "user_behavior"
                + " <> 1 and " + sIDMapping + " order by " + "t2." + "last_read_time" + " desc";

        // The t2 columns are re-exposed under aliases ahead of the "*" columns of both tables, so
        // per-user values can be read by distinct names even where both tables share a column
        // name.
        String sUserCategory = "select " + "t2." + "last_read_time" + " as '"
                + "user_last_read_time" + "', " + "t2." + "unread_chapter_count" + " as '"
                + "unread_chapter_count_book" + "'," + "t2." + "user_behavior" + " as "
                + "user_book_behavior" + ", " + "t2." + "is_readed" + " as "
                + "user_is_readed" + ", * from " + "t_category" + " "
                + "t1" + "," + "t_user_vs_book" + " " + "t2" + " where " + sUserBooks;
        Cursor cursor = DatabaseUtil.rawQueryProvider(sUserCategory);
        if (cursor != null) {

            // Column indexes are looked up once before the loop and reused for every row.
            final int _id = cursor.getColumnIndex("_id");
            final int Name = cursor.getColumnIndex("name");
            final int Auth = cursor.getColumnIndex("author");
            final int Book = cursor.getColumnIndex("rpid_bookid");
            final int ClcatageName = cursor.getColumnIndex("clcategoryname");
            final int Clcatage_ud = cursor.getColumnIndex("category_udid");
            final int DownloadStatus = cursor.getColumnIndex("download_status");
            final int ChapterCount = cursor.getColumnIndex("chapter_count");
            final int UpdateChaterCount = cursor
                    .getColumnIndex("update_chapter_count");
            final int LocalChapterCount = cursor
                    .getColumnIndex("local_chapter_count");
            final int auditStatus = cursor.getColumnIndex("audit_status");
            final int book_status = cursor.getColumnIndex("book_status");
            final int billing_type = cursor.getColumnIndex("billing_type");
            final int book_type = cursor.getColumnIndex("book_type");
            final int book_Format = cursor.getColumnIndex("book_format");

            final int user_behavior = cursor.getColumnIndex("user_behavior");
            final int updates = cursor.getColumnIndex("updates");
            final int unreadcount = cursor.getColumnIndex("unread_chapter_count");
            final int bookIsOrder = cursor.getColumnIndex("book_is_order");
            // This is read through the alias, so it is the per-user last_read_time from
            // t_user_vs_book; isReaded below uses the same kind of alias.
            final int lastReadTime = cursor.getColumnIndex("user_last_read_time");
            final int syncStatus = cursor.getColumnIndex("sync_status");
            final int bookSpeaker = cursor.getColumnIndex("book_speaker");

            final int isReaded = cursor.getColumnIndex("user_is_readed");
            final int localBookPath = cursor.getColumnIndex("local_book_path");
            final int newUpdateTag = cursor.getColumnIndex("new_update_tag");
            final int insertTag = cursor.getColumnIndex("insert_tag");
            final int updateTag = cursor.getColumnIndex("update_tag");
            final int authLimit = cursor.getColumnIndex("order_chapter_count");
            final int newAuthCount = cursor.getColumnIndex("new_auth_count");
            final int coverUrl = cursor.getColumnIndex("cover_url");
            final int shelfUpdateTime = cursor.getColumnIndex("shelf_update_time");

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Book book = new Book();
                // pendingState holds the row's _id, and ExpandClickListener later stores it as the
                // adapter's highlightIndex.
                book.pendingState = cursor.getInt(_id);

                book.bookName = cursor.getString(Name);
                book.authorName = cursor.getString(Auth);
                book.bookKey = cursor.getString(Book);

                book.cacheKey = cursor.getString(ClcatageName);
                book.categoryUdid = cursor.getInt(Clcatage_ud);
                book.extraStatus = cursor.getInt(DownloadStatus);
                book.chapterCount = cursor.getInt(ChapterCount);

                book.newChapterCount = cursor.getInt(UpdateChaterCount);
                book.purchasedCount = cursor.getInt(LocalChapterCount);
                book.auditStatus = cursor.getInt(auditStatus);
                // An audit status of -1 marks a book removed from the service.
                book.bookState = book.auditStatus;
                book.bookStatus = cursor.getInt(book_status);

                book.billingType = cursor.getString(billing_type);
                book.typeCode = cursor.getInt(book_type);
                book.bookFormat = cursor.getInt(book_Format);
                // kindCode takes the user_behavior value, which the row listeners test for 3 to
                // open a book directly or to remove it from the shelf.
                book.kindCode = cursor.getInt(user_behavior);

                book.unreadChapterCount = cursor.getInt(unreadcount);
                book.paidState = cursor.getInt(bookIsOrder);
                // parcelSeq carries the per-user last read time, and saveUserBookRelation writes
                // it back to last_read_time.
                book.parcelSeq = cursor.getLong(lastReadTime);
                book.bookType = cursor.getInt(syncStatus);

                book.performer = cursor.getString(bookSpeaker);
                book.lastUpdateTagCopy = cursor.getLong(newUpdateTag);
                book.lastChapterInsertTag = cursor.getLong(insertTag);
                book.lastChapterUpdateTag = cursor.getLong(updateTag);

                book.authLimit = cursor.getInt(authLimit);
                book.authCount = cursor.getInt(newAuthCount);
                book.hashKey = cursor.getString(coverUrl);

                book.isRead = cursor.getInt(isReaded);

                // Only typeCodes 0, 1 and 3 read extra columns; any other type keeps the Book
                // defaults for updateTsForCmp, extraText and localUnreadCount.
                switch (book.typeCode) {
                    case 3:
                    case 0:
                        book.updateTsForCmp = cursor.getLong(shelfUpdateTime);
                        break;

                    case 1:
                        // For typeCode 1 the local_book_path wins, and the updates column is used
                        // only when the path is null or empty.
                        book.extraText = cursor.getString(localBookPath);
                        if (TextUtils.isEmpty(book.extraText))
                            book.extraText = cursor.getString(updates);

                        book.localUnreadCount = book.unreadChapterCount;
                        break;
                }

                books.add(book);
            }

            cursor.close();
        }
        Logger.getInstance().debug(
                "PageShelf",
                (new StringBuilder()).append("********end getLocalBookList*************:")
                        .append(System.currentTimeMillis()).toString());
        return books;
    }

    /**
     * Returns the user's row for one book, or null when the cursor is null or no row matches; rows
     * with user_behavior 1 are excluded, as in getLocalBookList.
     */
    public static Book getBook(String sdid, String bookId) {
        Book book = null;
        String sBookIDField = "rpid_bookid";

        String where = "t1." + sBookIDField + " = '" + escapeSql(bookId) + "' and "
                + "t2." + "sdid" + " = '" + escapeSql(UserAccount.orGuest(sdid)) + "' and "
                + "t2." + "user_behavior" + " <> 1 and "
                + "t1." + sBookIDField + " = " // 关联数据库
                + "t2." + sBookIDField;

        String sql = "select "
                + "t2." + "last_read_time" + " as '" + "user_last_read_time" + "', "
                + "t2." + "unread_chapter_count" + " as '" + "unread_chapter_count_book" + "',"
                + "t2." + "user_behavior" + " as " + "user_book_behavior" + ", "
                + "t2." + "is_readed" + " as " + "user_is_readed"
                + ", * from " + "t_category" + " t1," + "t_user_vs_book"
                + " t2 where " + where;

        Cursor cursor = DatabaseUtil.rawQueryProvider(sql);
        if (cursor != null) {
            // The loop's update part runs after each successful moveToNext and converts the
            // current row, so with several matches the last is kept and with none the book stays
            // null.
            for (; cursor.moveToNext(); book = DatabaseUtil.cursorToBook(cursor))
                ;
            cursor.close();
        }
        return book;
    }

    public static void saveBook(Book book, String sdid) {
        // A null book returns without writing anything.
        if (book == null) {
            return;
        } else {
            ContentValues values = new ContentValues();
            values.put("rpid_bookid", book.bookKey);
            values.put("name", book.bookName);
            values.put("author", book.authorName);
            values.put("audit_status", Integer.valueOf(book.auditStatus));
            values.put("book_format", Integer.valueOf(book.bookFormat));
            values.put("book_speaker", book.performer);
            values.put("billing_type", book.billingType);
            // book_type is stored as 0 here, whatever typeCode the Book carries.
            values.put("book_type", Integer.valueOf(0));
            ContentWriter.insert(CategoryTable.contentUri, values);
            // The user relation is inserted after the category row, with the same book key.
            saveUserBookRelation(book, sdid);
            return;
        }
    }

    /**
     * Inserts the t_user_vs_book row linking sdid and the book. The book must be non-null, and
     * sdid is stored exactly as passed.
     */
    public static void saveUserBookRelation(Book book, String sdid) {
        ContentValues values = new ContentValues();
        values.put("sdid", sdid);
        values.put("rpid_bookid", book.bookKey);
        values.put("user_behavior", Integer.valueOf(book.kindCode));
        values.put("last_read_time", Long.valueOf(book.parcelSeq));
        values.put("shelf_update_time", Long.valueOf(book.updateTsForCmp));
        values.put("category_udid", Integer.valueOf(book.categoryUdid));
        values.put("is_readed", Integer.valueOf(book.isRead));
        ContentWriter.insert(UserBookTable.uri, values);
    }

    /**
     * Returns up to 50 books of the signed-in user, or of the guest, whose user_behavior equals
     * behavior. Each Book has only bookKey set.
     */
    public static ArrayList getBooksByBehavior(int behavior) {
        ArrayList books = new ArrayList();
        // The behavior is compared against a quoted literal, so behavior 3 yields user_behavior ==
        // '3'.
        final String sql = "t_user_vs_book." + "sdid"
                + " == '"
                + escapeSql(UserAccount.orGuest(UserAccount.getSdid()))
                + "' and "
                + "t_user_vs_book" + "." + "user_behavior" + " == '" + behavior + "' limit 50";
        Cursor cursor = DatabaseUtil.rawQueryProvider((new StringBuilder()).append("select ")
                .append("rpid_bookid").append(" from ").append("t_user_vs_book").append(" where ")
                .append(sql).toString());
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Book book = new Book();
                book.bookKey = DatabaseUtil.getStringColumn(cursor, "rpid_bookid");
                books.add(book);
            }

            cursor.close();
        }
        return books;
    }

    /**
     * Lists the user's categories from t_user_vs_category. A null sdid is replaced by the literal
     * "guest" here rather than through UserAccount.orGuest.
     */
    public static ArrayList getCategories(String sdid) {
        ArrayList categories = new ArrayList();
        String userId = sdid;
        if (userId == null)
            userId = "guest";
        Cursor cursor = DatabaseUtil.rawQueryProvider(String.format("select %s, %s from %s where %s = '%s'",
                new Object[]{"category_udid", "category_name", "t_user_vs_category", "sdid", escapeSql(userId) }));
        if (cursor != null) {
            // moveToNext from the initial position visits every row and ends at once on an empty
            // result.
            while (cursor.moveToNext()) {
                Classification classification = new Classification();
                // title receives the user id that was queried, not a category column.
                classification.title = userId;
                classification.name = DatabaseUtil.getStringColumn(cursor, "category_name");
                classification.udid = DatabaseUtil.getIntColumn(cursor, "category_udid");
                categories.add(classification);
            }
            cursor.close();
        }
        return categories;
    }
}
