/*
 * Reads and writes a book's rows in the category, chapter, bookmark, digest and per-user tables.
 * The query methods return comma-joined chapter ids, counts, tags, billing type or a Book built
 * from t_category and t_user_vs_book. The remove methods clear a user's marks, digests and shelf
 * rows, delete t_chapter rows and drop t_category rows once few user rows remain. Book and user
 * ids placed into SQL text are quoted through sqlLiteral. The id-list parameters of
 * removeChapters, removeUserBooks, removeUserChapters and removeDigest are spliced in raw, so
 * callers must pass lists that are already quoted.
 */
package com.quararex.cloudary.shelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.BookDigestTable;
import com.quararex.cloudary.database.BookmarkTable;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserBookTable;
import com.quararex.cloudary.database.UserChapterTable;

import java.util.ArrayList;

import unnamed.BookListManager;

public final class ShelfBookDao {

    /**
     * Turns any value into a single-quoted SQL string literal with embedded quotes doubled; for
     * example, O'Hara becomes 'O''Hara'. A null value becomes the literal 'null' because
     * String.valueOf yields that text.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the ids of the book's chapters with is_free 1 and a status other than 200 as one
     * comma-joined string, such as "3,7,9". It returns an empty string when nothing matches or the
     * query returns null.
     */
    public static String getNonFreeChapterIds(String rpid_bookid){
        String where = "rpid_bookid == " + sqlLiteral(rpid_bookid) + " and t1.status <> 200 and t1.is_free == 1";
        Cursor cursor = DatabaseUtil.rawQuery2("select chapter_id from t_chapter t1 where " + where);
        StringBuilder sBuilder = new StringBuilder();
        if (cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                sBuilder.append(cursor.getString(0)).append(",");
                cursor.moveToNext();
            }
        }
        
        if (cursor != null)
            cursor.close();
        // Drops the trailing comma left by the loop; the check keeps an empty result empty.
        if (sBuilder.length() > 0)
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        
        return sBuilder.toString();
    }
    
    
    /**
     * Returns the ids of the book's is_free 1 chapters together with its is_free 0 chapters that
     * the current user or guest has marked is_ordered 1 in t_user_vs_chapter. Both sets exclude
     * status 200, and UNION also removes duplicate ids. The result is comma-joined, or empty when
     * nothing matches.
     */
    public static String getFreeAndOrderedChapterIds(String rpid_bookid){
        StringBuilder sBuilder = new StringBuilder();
        String freeSql = "SELECT chapter_id FROM t_chapter WHERE is_free = 1 AND status <> 200 " + "AND rpid_bookid = " + sqlLiteral(rpid_bookid) + " ";
        String orderedSql = "SELECT chapter_id FROM t_chapter WHERE rpid_bookid = " + sqlLiteral(rpid_bookid) + " "
                + "AND is_free = 0 AND status <> 200 "
                + "AND chapter_id IN (SELECT chapter_id FROM t_user_vs_chapter WHERE rpid_bookid = " + sqlLiteral(rpid_bookid) + " "
                + "AND is_ordered = 1 AND sdid = " + sqlLiteral(UserAccount.orGuest(UserAccount.getSdid())) + ")";
        // freeSql ends in a space, so the appended UNION keyword stays a separate token.
        Cursor cursor = DatabaseUtil.rawQuery2(freeSql + "UNION " + orderedSql);
        
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                sBuilder.append(cursor.getString(0)).append(",");
                cursor.moveToNext();
            }
        }
        if (cursor != null){
            cursor.close();
        }
        if (sBuilder.length() > 0){
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        return sBuilder.toString();
    }

    /**
     * Does nothing for a null book or a localChapterCount of 0. The unread count is written only
     * for the current user or guest, and only when newChapterCount is positive.
     */
    public static void saveBookCounts(Book book) {
        if (book == null || book.localChapterCount == 0)
            return;
        //用本地新的章节数更新本地章节数和新增章节数
        String where = "rpid_bookid==" + sqlLiteral(book.bookKey);
        ContentValues values = new ContentValues();
        values.put("local_chapter_count", book.localChapterCount);
        values.put("update_chapter_count", book.newChapterCount);
        ReaderSettings.getInstance().updateRows(CategoryTable.contentUri, values, where);
        if (book.newChapterCount > 0) {
            where = "sdid==" + sqlLiteral(UserAccount.orGuest(UserAccount.getSdid())) + " AND rpid_bookid==" + sqlLiteral(book.bookKey);
            values = new ContentValues();
            values.put("unread_chapter_count", book.newChapterCount);
            ReaderSettings.getInstance().updateRows(UserBookTable.uri, values, where);
        }
    }

    /**
     * Sets one integer column on the book's t_category row; the column name is put into
     * ContentValues unchecked. A null id or a value of 0 returns without writing, so this method
     * can never set a column to 0.
     */
    public static void updateBookColumn(String rpid_bookid, int value, String column){
        if (rpid_bookid == null || value == 0)
            return;
        String where = "rpid_bookid==" + sqlLiteral(rpid_bookid);
        ContentValues values = new ContentValues();
        values.put(column, value);
        ReaderSettings.getInstance().updateRows(CategoryTable.contentUri, values, where);
    }

    /**
     * Removes one book for a user. It deletes the user's digests and chapter marks and clears user
     * book data. Then it either deletes the t_user_vs_book row (null guid or addToRecycle) or
     * keeps the row with user_behavior 1 and unread count 0. Finally it deletes the book's
     * chapters and its category row.
     */
    public static void removeBook(String rpid_bookid, String guid, boolean addToRecycle) {

        String where = "sdid==" + sqlLiteral(UserAccount.orGuest(guid)) + " AND rpid_bookid==" + sqlLiteral(rpid_bookid);

        // removeDigest and removeUserChapters splice their first argument into IN (...) unquoted,
        // so the id is quoted here first.
        removeDigest(sqlLiteral(rpid_bookid), UserAccount.orGuest(guid));
        removeUserChapters(sqlLiteral(rpid_bookid), UserAccount.orGuest(guid));
        DatabaseUtil.clearUserBookData(guid, rpid_bookid);

        if (guid == null || addToRecycle) {
            ReaderSettings.getInstance().delete(UserBookTable.uri, where);
        } else {
            ContentValues values = new ContentValues();
            values.put("unread_chapter_count", 0);
            values.put("user_behavior", 1);
            ReaderSettings.getInstance().updateRows(UserBookTable.uri, values, where);
            // Constructs a BookUpdateThread with the id and the same where-clause; the reference
            // is not kept.
            new BookUpdateThread(rpid_bookid, where);
        }

        removeChapters(sqlLiteral(rpid_bookid));

        // The category row goes only when exactly one t_user_vs_book row is left for the id after
        // the step above. For example, in the branch that keeps the row, a sole holder leaves
        // count 1 and the row is deleted. If that sole row was deleted instead, count 0 forms no
        // group and the category row stays.
        String sql = "DELETE FROM t_category WHERE rpid_bookid IN (SELECT rpid_bookid FROM t_user_vs_book GROUP BY rpid_bookid HAVING (COUNT(rpid_bookid)=1)) and rpid_bookid in (" + sqlLiteral(rpid_bookid) + ")";
        DatabaseUtil.execSql(sql);

    }

    /**
     * Deletes all of the book's records for the user outright: chapter marks, user book data, the
     * t_user_vs_book row, chapters, and the t_category row, whatever other users hold. Unlike
     * removeBook, guid is quoted as given with no guest fallback.
     */
    public static void deleteBookRecords(String rpid_bookid, String guid){
        String where = "sdid==" + sqlLiteral(guid) + " AND rpid_bookid==" + sqlLiteral(rpid_bookid);
        DatabaseUtil.deleteContent(UserChapterTable.uri, where);
        DatabaseUtil.clearUserBookData(guid, rpid_bookid);
        DatabaseUtil.deleteContent(UserBookTable.uri, where);
        removeChapters(sqlLiteral(rpid_bookid));

        where = "rpid_bookid=" + sqlLiteral(rpid_bookid);
        DatabaseUtil.deleteContent(CategoryTable.contentUri, where);
    }

    /**
     * Removes a batch of Book objects for one user, sorting their quoted ids into local,
     * pre-install and online lists before choosing what to delete or flag. It returns the online
     * ids, plus the pre-install ids when not in S1 mode.
     */
    public static String removeBooks(ArrayList list, String guid) {

        String sdid = UserAccount.orGuest(guid);

        // 内置书籍和网络书籍区分开
        StringBuilder localBookIds = new StringBuilder();
        StringBuilder onlineBookIds = new StringBuilder();
        StringBuilder preInstallChaptersBookIds = new StringBuilder();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Book book = (Book) list.get(i);
            // typeCode 1 goes to the local list. Ids found in PreInstallBooks go to their own
            // list, and every other book is online.
            if (book.typeCode == 1) {
                localBookIds.append(sqlLiteral(book.getBookId())).append(",");
            } else {
                if (PreInstallBooks.getBookIdList().contains(book.getBookId())) {
                    preInstallChaptersBookIds.append(sqlLiteral(book.getBookId())).append(",");
                } else { // 其余的书籍为网络书籍
                    onlineBookIds.append(sqlLiteral(book.getBookId())).append(",");
                }
            }
        }

        if (localBookIds.length() > 0) {
            // Trims the trailing comma from the local and online lists. The pre-install list keeps
            // its comma and is trimmed with substring wherever it is used.
            localBookIds = new StringBuilder(localBookIds.substring(0, localBookIds.length() - 1));
        }
        if (onlineBookIds.length() > 0) {
            onlineBookIds = new StringBuilder(onlineBookIds.substring(0, onlineBookIds.length() - 1));
        }
        
        // 所有的网络书籍和本地书籍Id
        String nonLocalBookIds = "";
        // For example, online 'a','b' and local 'c' give 'a','b','c'. The result is empty when
        // both lists are empty, and pre-install ids are never included.
        if (onlineBookIds.length() > 0 && localBookIds.length() > 0) {
            nonLocalBookIds = onlineBookIds.toString() + "," + localBookIds.toString();
        } else if (onlineBookIds.length() <= 0 && localBookIds.length() > 0) {
            nonLocalBookIds = localBookIds.toString();
        } else if (onlineBookIds.length() > 0 && localBookIds.length() <= 0) {
            nonLocalBookIds = onlineBookIds.toString();
        }

        // 删除章节划线记录
        if (nonLocalBookIds.length() > 0) {
            // This block is skipped when there are no local or online ids, so a batch with only
            // pre-install books keeps its chapter marks, bookmarks and digests.
            removeUserChapters(nonLocalBookIds, sdid);

            // 删除bookmark
            String whereClause = "sdid = " + sqlLiteral(UserAccount.orGuest(sdid)) + " AND rpid_bookid IN (" + nonLocalBookIds + ")";
            ReaderSettings.getInstance().delete(BookmarkTable.contentUri, whereClause);
            removeDigest(nonLocalBookIds, sdid);
        }

        // 处理本地和网络书籍
        if (UserAccount.isLoggedIn()) {
            // When logged in, online books keep their t_user_vs_book rows flagged with
            // user_behavior 1 and no unread chapters, and only local books lose their rows. As a
            // guest, local and online books are both deleted. removeUserBooks filters on
            // UserAccount.getSdid(), not on the guid passed in.
            ContentValues values = new ContentValues();
            values.put("unread_chapter_count", 0);
            values.put("user_behavior", 1);
            
            ReaderSettings.getInstance().updateRows(UserBookTable.uri, values,
                    "sdid = " + sqlLiteral(sdid) + " and rpid_bookid in (" + onlineBookIds + ")");
            // This runs before removeUserBooks, so HAVING COUNT = 1 matches books whose only
            // remaining user row is this account's own.
            String sql = "DELETE FROM t_category WHERE rpid_bookid IN (SELECT rpid_bookid FROM t_user_vs_book GROUP BY rpid_bookid HAVING (COUNT(rpid_bookid)=1)) and rpid_bookid in (" + localBookIds.toString() + ")";
            DatabaseUtil.execSql(sql);
            removeUserBooks(localBookIds.toString());
            
        } else {
            String sql = "DELETE FROM t_category WHERE rpid_bookid IN (SELECT rpid_bookid FROM t_user_vs_book GROUP BY rpid_bookid HAVING (COUNT(rpid_bookid)=1)) and rpid_bookid in (" + nonLocalBookIds.toString() + ")";
            DatabaseUtil.execSql(sql);
            removeUserBooks(nonLocalBookIds.toString());
        }

        // 处理内置的书籍
        boolean isS1Mode = BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode();
        // Pre-install books are never deleted for the current user; their row is kept with
        // user_behavior 1. Outside S1 mode, the guest's rows are deleted first. So when sdid is
        // the guest id, the update that follows finds no rows.
        if (preInstallChaptersBookIds.length() > 0) {
            if (!isS1Mode) {
                // 删除游客的书籍记录
                String whereClause = "sdid= 'guest'" + " AND rpid_bookid in (" + preInstallChaptersBookIds.substring(0, preInstallChaptersBookIds.length() - 1) + ")";
                ReaderSettings.getInstance().delete(UserBookTable.uri, whereClause);
            }
            // 更新内置书籍的书架状态
            ContentValues buyReadValues = new ContentValues();
            buyReadValues.put("user_behavior", 1);
            ReaderSettings.getInstance().updateRows(UserBookTable.uri, buyReadValues, "sdid = " + sqlLiteral(sdid) + 
                    " and rpid_bookid in (" + preInstallChaptersBookIds.substring(0, preInstallChaptersBookIds.length() - 1) + ")");
        }

        // Only local and online books lose their t_chapter rows; pre-install books keep theirs.
        removeChapters(nonLocalBookIds.toString());
        // In S1 mode only online ids are returned. Otherwise the online and pre-install lists are
        // both returned, and either list alone when the other is empty.
        return isS1Mode? onlineBookIds.toString() : (preInstallChaptersBookIds.length() == 0? onlineBookIds.toString() : (onlineBookIds.length() == 0? preInstallChaptersBookIds.toString() : onlineBookIds.toString()+ "," + preInstallChaptersBookIds.toString()));
    }

    /**
     * Deletes the current account's t_user_vs_book rows for an already-quoted comma list of ids,
     * with no guest fallback for the user id.
     */
    public static void removeUserBooks(String rpid_bookid_str) {
        String where = "sdid==" + sqlLiteral(UserAccount.getSdid()) + " AND rpid_bookid in (" + rpid_bookid_str + ")";
        ReaderSettings.getInstance().delete(UserBookTable.uri, where);
    }

    /**
     * Deletes every t_chapter row for an already-quoted comma id list, then zeroes
     * local_chapter_count, update_tag and insert_tag on the matching t_category rows so the counts
     * agree with the now-empty chapter table.
     */
    public static void removeChapters(String rpid_bookid_str) {
        String deleteChapterUsingRawSql = "DELETE FROM t_chapter WHERE rpid_bookid IN (" + rpid_bookid_str + ")";
        DatabaseUtil.execSql(deleteChapterUsingRawSql);
        ContentValues chapterUpdate = new ContentValues();
        chapterUpdate.put("local_chapter_count", 0);
        chapterUpdate.put("update_tag", 0);
        chapterUpdate.put("insert_tag", 0);
        DatabaseUtil.updateContent(CategoryTable.contentUri, chapterUpdate, "rpid_bookid IN (" + rpid_bookid_str + ")");
    }

     /**
      * rpid_bookid is spliced raw into IN (...), so callers pass either one quoted id like 'b1' or
      * a list like 'b1','b2'. A null sdid falls back to the guest id.
      */
     private static void removeUserChapters(String rpid_bookid, String sdid) {
        String where = "sdid = " + sqlLiteral(UserAccount.orGuest(sdid)) + " AND rpid_bookid IN (" + rpid_bookid + ")";
        ReaderSettings.getInstance().delete(UserChapterTable.uri, where);
     }  
     
     /**
      * Same contract as removeUserChapters, applied to the digest table.
      */
     private static void removeDigest(String rpid_bookid, String sdid) {
        String whereClause = "sdid = " + sqlLiteral(UserAccount.orGuest(sdid)) + " AND rpid_bookid IN (" + rpid_bookid + ")";
        ReaderSettings.getInstance().delete(BookDigestTable.contentUri, whereClause);
     }  
     
    /**
     * Upserts the user's shelf row: a count(*) query decides between update and insert. Only the
     * insert sets is_readed to 0, so an existing read flag survives updates. guid is used as
     * given, with no guest fallback.
     */
    public static void saveUserBook(Book one, String guid){
        String where = "sdid = " + sqlLiteral(guid) + " and rpid_bookid = " + sqlLiteral(one.bookKey);
        //先查看是否数据库中已经存在这本书
        boolean hasThisBook = false;
        Cursor c = DatabaseUtil.queryContent(UserBookTable.uri, new String[] { "count(*)" }, where);
        if(c != null){
            c.moveToFirst();
            if(c.getInt(0) > 0){
                hasThisBook = true;
            }
            c.close();
        }
        ContentValues values = null;
        values = new ContentValues();
        values.put("sdid", guid);
        values.put("rpid_bookid", one.bookKey);
        values.put("user_behavior", one.userBehavior);
        values.put("last_read_time", Long.valueOf(one.lastReadTime));
        values.put("shelf_update_time", Long.valueOf(one.shelfUpdateTime));
        values.put("category_udid", one.categoryUdid);
        if(hasThisBook){
            DatabaseUtil.updateContent(UserBookTable.uri, values, where);
        }
        else{
            values.put("is_readed", 0);
            DatabaseUtil.insertContent(UserBookTable.uri, values);
        }
    }
    
    /**
     * Returns true when at least one t_category row exists for the id, and false when none exists
     * or the query returns null.
     */
    public static boolean hasBookChapters(String rpid_bookid) {
       
        boolean hadBook = false;
        String[] columns = new String[] {
                "_id"
        };
        String where = "rpid_bookid == " + sqlLiteral(rpid_bookid);
        Cursor cursor = ReaderSettings.getInstance().query(CategoryTable.contentUri, columns, where);

        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                hadBook = true;
            }
            cursor.close();
        }
        return hadBook;
    }

    /**
     * Returns true only when the current user or guest has a row for the book with user_behavior 0
     * or 2. Rows flagged 1, as the remove methods leave them, count as absent.
     */
    public static boolean hasUserBook(String rpid_bookid) {
        boolean bHasBook = false;
        String[] columns = new String[] {
                "_id"
        };
        String where = "sdid = " + sqlLiteral(UserAccount.orGuest(UserAccount.getSdid())) + " AND rpid_bookid = " + sqlLiteral(rpid_bookid) + " AND user_behavior in (0,2)";
        Cursor cursor = ReaderSettings.getInstance().query(UserBookTable.uri, columns, where);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                bHasBook = true;
            }
            cursor.close();
        }
        return bHasBook;
    }

    /**
     * Concatenates the md5 column of the book's chapters whose is_deleted is not 1, in
     * server_order, then hashes that text and lowercases it into one fingerprint of the chapter
     * list. ORDER BY is appended to the selection, so reordering chapters changes the fingerprint.
     */
    public static String getBookMd5(Book book) {
        StringBuilder md5s = new StringBuilder();
        String where = "rpid_bookid = " + sqlLiteral(book.getBookId()) + " and is_deleted <> 1 ORDER BY server_order";
        Cursor cursor = ReaderSettings.getInstance().query(ChapterTable.contentUri, new String[] { "md5" }, where);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                md5s.append(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return DatabaseUtil.md5(md5s).toLowerCase();
    }

    /**
     * Copies the book's last chapter insert and update tags into t_category and resets
     * update_chapter_count to 0.
     */
    public static void updateBookTags(Book book) {
        String where = "rpid_bookid = " + sqlLiteral(book.getBookId());
        ContentValues values = new ContentValues();
        values.put("insert_tag", Long.valueOf(book.lastChapterInsertTag));
        values.put("update_tag", Long.valueOf(book.lastChapterUpdateTag));
        values.put("update_chapter_count", 0);
        ReaderSettings.getInstance().updateRows(CategoryTable.contentUri, values, where);
    }

    public static void markDownloaded(String rpid_bookid) {
        String where = "rpid_bookid==" + sqlLiteral(rpid_bookid);
        ContentValues values = new ContentValues();
        values.put("download_status", 1);
        ReaderSettings.getInstance().updateRows(CategoryTable.contentUri, values, where);
    }

    /**
     * Returns 0 when the book has no t_category row or the query returns null.
     */
    public static long getUpdateTag(Book book) {
        long updateTag = 0L;
        Cursor cursor = ReaderSettings.getInstance().query(CategoryTable.contentUri,
                new String[] { "update_tag" },
                "rpid_bookid = " + sqlLiteral(book.getBookId()));
        if (cursor != null && cursor.moveToFirst()) {
            updateTag = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return updateTag;
    }

    /**
     * Returns the chapters after the given one by ch_order, with ties broken by _id. For example,
     * for ch_order 5 and _id 12 it matches rows with ch_order above 5 plus rows with ch_order 5
     * and _id above 12. It returns null, not an empty list, when nothing follows.
     */
    public static ArrayList getChaptersAfter(OneChapter chapter, String rpid_BookId) {
        ArrayList chapters = null;
        Cursor cursor = DatabaseUtil.rawQuery2("SELECT name,chapter_id,volume,word_count,is_free FROM t_chapter WHERE rpid_bookid = " + sqlLiteral(rpid_BookId)
                + " AND (ch_order > (SELECT ch_order FROM t_chapter WHERE chapter_id = "
                + chapter.chapterId + " AND rpid_bookid = " + sqlLiteral(rpid_BookId)
                + ") or (ch_order = (SELECT ch_order FROM t_chapter WHERE chapter_id = " + chapter.chapterId
                + " AND rpid_bookid = " + sqlLiteral(rpid_BookId)
                + ") AND _id > (SELECT _id FROM t_chapter WHERE chapter_id = " + chapter.chapterId
                + " AND rpid_bookid = " + sqlLiteral(rpid_BookId) + ")))");
        if (cursor != null && cursor.moveToFirst()) {
            chapters = new ArrayList();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                OneChapter nextChapter = new OneChapter();
                // Columns map as stored: name to subtitle, volume to bookUrl, word_count to
                // bookId, and is_free 1 to purchased.
                nextChapter.subtitle = cursor.getString(cursor.getColumnIndex("name"));
                nextChapter.chapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
                nextChapter.bookUrl = cursor.getString(cursor.getColumnIndex("volume"));
                nextChapter.bookId = cursor.getInt(cursor.getColumnIndex("word_count"));
                nextChapter.purchased = cursor.getInt(cursor.getColumnIndex("is_free")) == 1;
                nextChapter.downloaded = false;
                nextChapter.selected = -1;
                // Each row increments the passed chapter's own sortOrder and takes that value. For
                // example, starting from 4 with three rows, the new chapters get 5, 6 and 7, and
                // the argument is left at 7.
                nextChapter.sortOrder = ++chapter.sortOrder;
                nextChapter.isCurrent = false;
                nextChapter.paid = false;
                chapters.add(nextChapter);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return chapters;
    }

    /**
     * Builds a Book from two queries: the t_category columns go through DatabaseUtil.cursorToBook,
     * then the order, new-auth and unread counts come from t_user_vs_book. The second query
     * filters only on rpid_bookid, not sdid. It returns null when neither table has a row; if only
     * t_user_vs_book does, a blank Book carries just the three counts.
     */
    public static Book getBookInfo(String bookId) {
       Book book = null;
       String where = "rpid_bookid == " + sqlLiteral(bookId);
       StringBuffer sbAllColumnTogether = new StringBuffer();
       sbAllColumnTogether.append("rpid_bookid").append(",");
       sbAllColumnTogether.append("local_chapter_count").append(",");
       sbAllColumnTogether.append("chapter_count").append(",");
       sbAllColumnTogether.append("update_chapter_count").append(",");
       sbAllColumnTogether.append("update_tag").append(",");
       sbAllColumnTogether.append("new_update_tag").append(",");
       sbAllColumnTogether.append("billing_type").append(",");
       sbAllColumnTogether.append("audit_status");
       
       String sqlCmd = "select " + sbAllColumnTogether.toString() + " from t_category where " + where;
       Cursor cursor = DatabaseUtil.rawQuery2(sqlCmd);
       if (cursor != null) {
           cursor.moveToFirst();
           // isAfterLast after moveToFirst is true for an empty cursor, so book stays null when
           // t_category has no row.
           if (!cursor.isAfterLast()) {
              book = DatabaseUtil.cursorToBook(cursor);
           }
           cursor.close();
       }

       StringBuffer columns = new StringBuffer();
       columns.append("rpid_bookid").append(", ");
       columns.append("order_chapter_count").append(", ");
       columns.append("new_auth_count").append(", ");
       columns.append("unread_chapter_count");

       sqlCmd = "select " + columns.toString() + " from t_user_vs_book where " + where;
       cursor = DatabaseUtil.rawQuery2(sqlCmd);
       if (cursor != null) {
           cursor.moveToFirst();

           if (!cursor.isAfterLast()) {
               if (book == null) {
                   book = new Book();
               }
               book.orderChapterCount = DatabaseUtil.getIntColumn(cursor, "order_chapter_count");
               book.newAuthCount = DatabaseUtil.getIntColumn(cursor, "new_auth_count");
               book.unreadChapterCount = DatabaseUtil.getIntColumn(cursor, "unread_chapter_count");
           }
           cursor.close();
       }
       return book;
    }
    
    /**
     * Counts the book's t_chapter rows with is_deleted 0; it returns 0 for a null id or no result.
     */
    public static int countChapters(String rpid_bookid) {
        int totalChapter = 0;
        if (rpid_bookid != null) {
            String where = "rpid_bookid==" + sqlLiteral(rpid_bookid) + " AND is_deleted = 0";
            Cursor cursor = ReaderSettings.getInstance().query(ChapterTable.contentUri, new String[] { " COUNT(*) " },
                        where);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    totalChapter = cursor.getInt(0);
                }
                cursor.close();
            }
        }

        return totalChapter;
    }

    /**
     * Returns the book's billing_type, or null for a null id, no row or a null query result.
     */
    public static String getBillingType(String rpid_bookid) {
        if (rpid_bookid != null) {
            String where = "rpid_bookid==" + sqlLiteral(rpid_bookid);
            Cursor cursor = ReaderSettings.getInstance().query(CategoryTable.contentUri, new String[] { "billing_type" }, where);
            if (cursor != null && cursor.moveToFirst()) {
                String billingType = cursor.getString(0);
                cursor.close();
                return billingType;
            }
        }
        return null;
    }

    /**
     * Returns false without writing for a null or empty billingType. Otherwise it updates the row
     * and returns true whether or not a row matched.
     */
    public static boolean setBillingType(String rpid_bookid, String billingType) {
        if (TextUtils.isEmpty(billingType)) {
            return false;
        }
        String where = "rpid_bookid==" + sqlLiteral(rpid_bookid);

        ContentValues bookInfo = new ContentValues();
        bookInfo.put("billing_type", billingType);
        DatabaseUtil.updateContent(CategoryTable.contentUri, bookInfo, where);
        bookInfo.clear();
        
        return true;
    }
    
    /**
     * Reads unread_chapter_count for one user and book, with a null sdid falling back to the guest
     * id; it returns 0 when the id is null or no row exists.
     */
    public static int getUnreadCount(String rpid_bookid, String sdid) {
        int unreadCount = 0;
        if (rpid_bookid != null) {
            if (sdid == null) {
                sdid = UserAccount.orGuest(sdid);
            }
            String where = "sdid = " + sqlLiteral(sdid) + " AND rpid_bookid==" + sqlLiteral(rpid_bookid);
            Cursor cursor = ReaderSettings.getInstance().query(UserBookTable.uri, new String[] { "unread_chapter_count" }, where);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    unreadCount = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return unreadCount;
    }
    
    /**
     * How many chapter rows this user holds for the book (0 when none, e.g. before the first
     * sync).
     */
    public static int queryUserChapterCount(String rpid_bookid, String sdid) {
        int count = 0;
        String where = "sdid = " + sqlLiteral(UserAccount.orGuest(sdid)) + " AND rpid_bookid == " + sqlLiteral(rpid_bookid);
        // The count is taken from the returned rows with getCount, not with SQL COUNT.
        Cursor cursor = ReaderSettings.getInstance().query(UserChapterTable.uri, new String[] { "rpid_bookid" }, where);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the chapter's zero-based position in server order, with _id breaking ties: rows with
     * a smaller server_order plus rows with the same server_order and a smaller _id. For example,
     * server_orders 1, 2, 2, 3 with the target being the second 2 give 1 + 1 = 2. An unknown
     * chapterId makes the subqueries NULL, so both counts and the result are 0.
     */
    public static int countChaptersBefore(String bookId, int chapterId) {
        int rs = 0;
        String sql = "select sum(cnt) from ("
                + "select count(*) as cnt from ( select _id from t_chapter where rpid_bookid = "
                + sqlLiteral(bookId) + " and server_order < "
                + "(select server_order from t_chapter where rpid_bookid = "
                + sqlLiteral(bookId) + " and chapter_id = " + chapterId + ")) "
                + "union all select count(*) as cnt from ( select _id from t_chapter where rpid_bookid = "
                + sqlLiteral(bookId) + " and _id < "
                + "(select _id from t_chapter where rpid_bookid = "
                + sqlLiteral(bookId) + " and chapter_id = " + chapterId + ")"
                + " and server_order = (select server_order from t_chapter where rpid_bookid = "
                + sqlLiteral(bookId) + " and chapter_id = " + chapterId + ")))";
        Cursor cursor = DatabaseUtil.rawQuery2(sql);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rs = cursor.getInt(0);
            }
            cursor.close();
        }
        return rs;
    }
    
    /**
     * For a positive chapterId, sets is_changed_order on that chapter only when its ch_order
     * differs from server_order. For 0 or below, it sets the flag on every chapter of the book.
     * changed becomes 1 or 0.
     */
    public static void setChangedOrder(String bookId, int chapterId, boolean changed) {
        String where = null;
        if (chapterId > 0) {
            where = "rpid_bookid = " + sqlLiteral(bookId) + " AND chapter_id = " + chapterId
                    + " AND ch_order <> server_order";
        } else {
            where = "rpid_bookid = " + sqlLiteral(bookId);
        }
        ContentValues values = new ContentValues();
        values.put("is_changed_order", changed?1:0);
        DatabaseUtil.updateContent(ChapterTable.contentUri, values, where);     
    }
}
