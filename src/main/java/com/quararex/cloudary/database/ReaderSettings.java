/*
 * Reads and writes the reader's local data through DatabaseUtil: book rows keyed by rpid_bookid,
 * per-user book rows, chapters, per-user chapter keys, bookmarks and digests. Most methods build a
 * where clause or a whole SQL statement by concatenation, pass each text value through quote, then
 * map cursor columns onto Book, BookRecord, OneChapter or FileInfo fields whose names often differ
 * from the columns they carry. A null user id is usually replaced by "guest" or by
 * UserAccount.orGuest before it reaches SQL. Bookmark rows with column_id -2 are kept apart from
 * the rest: queryBookmark, the upsert methods and queryLastestReadedBooks look only at them, while
 * saveBookmark and queryBookmarks skip them. The two chapter-list queries fold bookmark and digest
 * rows into one OneChapter per chapter, then overlay purchased-chapter keys from
 * queryOrderedChapters; those and a few others are instance methods reached through the
 * getInstance singleton.
 */
package com.quararex.cloudary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.BookShelfDao;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The class has no instance fields; its instance methods use this only to construct DatabaseState
 * and CategoryTrimThread objects.
 */
public final class ReaderSettings {

	private ReaderSettings() {
	}

	/**
	 * Lazily created singleton, read and written only inside getInstance.
	 */
	private static ReaderSettings db = null;

	/**
	 * Synchronized so that threads racing on the first call all get the same single instance.
	 */
	public static synchronized ReaderSettings getInstance() {
		if (null == db) {
			// The returned context is not stored anywhere, and the private constructor does
			// nothing else.
			DatabaseUtil.getAppContext();
			db = new ReaderSettings();
		}
		return db;
	}

	/**
	 * Turns any value into a single-quoted SQL literal: String.valueOf first, then
	 * sqlEscapeString, which wraps the text in quotes and doubles embedded ones. For example
	 * quote("it's") gives 'it''s', quote(7) gives '7', and a null argument becomes the literal
	 * 'null', so a null id matches rows holding that text rather than SQL NULL.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Copies book.bookStatus into book_status of every category row with this book key and returns
	 * how many rows changed, 0 when none matched.
	 */
	public static int updateBookStatus(Book b) {
		String whereClause = "rpid_bookid" + "==" + quote(b.bookKey);
		ContentValues values = new ContentValues();
		values.put("book_status", b.bookStatus);
		return DatabaseUtil.updateContent(CategoryTable.contentUri, values,
				whereClause);
	}

	/**
	 * Estimates a book's cache size from its highest chapter_id row only: that row's numfailed
	 * value plus the byte length of its name column, encoded in the charset
	 * DensityUtil.getCharsetName returns for the book's local_book_path. For instance numfailed
	 * 1000 and a three-letter ASCII name in UTF-8 give 1003. Returns 0 when no cursor comes back
	 * or the book has no chapter rows, and numfailed alone when the charset is reported
	 * unsupported.
	 */
	public static long getBookCacheSize(String strBookId) {

		long size = 0;

		// Receives the local_book_path value below, not a book id; stays null when no category row
		// exists for the book.
		String bookId = null;

		String strQuery = "rpid_bookid" + "==" + quote(strBookId)
				+ " ORDER BY " + "chapter_id"
				+ " DESC LIMIT 1";

		Cursor cursor = DatabaseUtil.queryContent(ChapterTable.contentUri,
				null, strQuery);

		if (cursor != null) {
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				long nSize = 0;

				int nIdx = cursor
						.getColumnIndex("numfailed");
				nSize = cursor.getLong(nIdx);
				nIdx = cursor.getColumnIndex("name");
				String filePath = cursor.getString(nIdx);

				if (null != strBookId) {
					String whereBookClause = "rpid_bookid" + "=="
							+ quote(strBookId);
					Cursor cursorBook = DatabaseUtil
							.queryContent(
									CategoryTable.contentUri,
									new String[] { "local_book_path" },
									whereBookClause);
					if (null != cursorBook) {
						cursorBook.moveToFirst();
						if (cursorBook.getCount() > 0) {
							bookId = DatabaseUtil.getStringColumn(cursorBook,
									"local_book_path");
						}
						cursorBook.close();
					}
				}
				String strEncoding = DensityUtil.getCharsetName(bookId);
				try {
					// nSize and filePath were already read into locals before this close, so the
					// sum below no longer needs the cursor.
					cursor.close();
					size = nSize + filePath.getBytes(strEncoding).length;
				} catch (UnsupportedEncodingException e) {
					size = nSize;
				}
			}
			cursor.close();
		} else {
			return 0;
		}
		return size;
	}

	/**
	 * Looks the book up on the shelf of the user id that UserAccount.getSdid() returns.
	 */
	public static Book getBook(String bookid) {
		String sdid = UserAccount.getSdid();
		return BookShelfDao.getBook(sdid, bookid);
	}

	/**
	 * The book on the shelf of the given user, or null when it is not there.
	 */
	public static Book findBook(String sdid, String bookid) {
		return BookShelfDao.getBook(sdid, bookid);
	}

	/**
	 * Keeps a row for the signed-in user in t_user (sdid is unique there).
	 */
	public static void saveSdid(String sdid) {
		// Null or empty ids are ignored, so no row with an empty sdid is written here.
		if (TextUtils.isEmpty(sdid)) {
			return;
		}
		// Uses a bound argument instead of quote. The insert below runs only when this lookup
		// finds no row, so repeated calls with the same sdid leave one row; a null cursor counts
		// as not found and leads to an insert.
		Cursor c = DatabaseUtil.getAppContext().getContentResolver().query(UserTable.uri,
				new String[] { "_id" }, "sdid = ?", new String[] { sdid }, null);
		boolean exists = false;
		if (c != null) {
			exists = c.moveToFirst();
			c.close();
		}
		if (!exists) {
			ContentValues values = new ContentValues();
			values.put("sdid", sdid);
			DatabaseUtil.insertContent(UserTable.uri, values);
		}
	}

	/**
	 * Thin pass-through to DatabaseUtil.queryContent; the caller receives the cursor and is the
	 * one to close it.
	 */
	public static Cursor query(final Uri iUri, final String[] projection,
			String whereClause) {
		return DatabaseUtil.queryContent(iUri, projection, whereClause);
	}

	/**
	 * Same call as updateRows; both return the row count DatabaseUtil.updateContent reports.
	 */
	public static int update2(Uri iUri, ContentValues someValues,
			String whereClause) {
		return DatabaseUtil.updateContent(iUri, someValues, whereClause);
	}

	public static int updateRows(Uri uri, ContentValues values,
			String whereClause) {
		return DatabaseUtil.updateContent(uri, values, whereClause);
	}

	/**
	 * Returns the row count DatabaseUtil.deleteContent reports for the given clause.
	 */
	public static int delete(Uri uri, String whereClause) {
		return DatabaseUtil.deleteContent(uri, whereClause);
	}

	/**
	 * Blanks the cryptkey of every per-user chapter row of this user, leaving is_ordered and the
	 * rows themselves in place. Null and the "guest" id are skipped, so guest rows keep their
	 * keys. The updated row count is only logged.
	 */
	public static void clearAllKeys2(String mSdid) {
		if ((mSdid == null) || mSdid.equals("guest")) {
			return;
		}

		final String myaccount_sdid = mSdid;
		final String strWhereClause = "sdid" + "=="
				+ quote(myaccount_sdid);

		ContentValues values = new ContentValues();
		values.put("cryptkey", "");
		int nRows = DatabaseUtil.updateContent(UserChapterTable.uri, values,
				strWhereClause);

		Logger.getInstance().debug("ReaderSettings",
				"clearAllKeys()  nRows = " + nRows);

	}

	/**
	 * Applies three table-wide resets in order: download_status 0 on every category row, status 0
	 * on chapter rows whose is_free is '0', and order_chapter_count -1 on every per-user book row.
	 * None of them is limited to one user.
	 */
	public static void resetDownloadStatus() {
		final ContentValues contentValues = new ContentValues();

		contentValues.put("download_status", 0);
		DatabaseUtil
				.updateContent(CategoryTable.contentUri, contentValues, null);
		// Clearing between updates keeps each update to its own column; without it the chapter
		// update would also carry download_status.
		contentValues.clear();

		// Reset the status of non-free chapters
		contentValues.put("status", 0);
		DatabaseUtil.updateContent(ChapterTable.contentUri, contentValues,
				"is_free" + "=='0'");
		contentValues.clear();

		// Reset the ordered chapter count
		contentValues.put("order_chapter_count", -1);
		DatabaseUtil.updateContent(UserBookTable.uri, contentValues, null);

	}

	/**
	 * Matches an existing bookmark on book (authorName), chapter (status), mark_point (updateTime)
	 * and user (title, or "guest" when null), ignoring column_id -2 rows. A match only gets its
	 * date refreshed to today and null is returned; otherwise all fields are inserted and the new
	 * row's Uri is returned. So a null result means either a null record or an update.
	 */
	public static Uri saveBookmark(BookRecord myRecord) {
		if (myRecord == null) {
			return null;
		}
		Uri result = null;
		int rowId = -1;

		StringBuilder sb = new StringBuilder();
		sb.append("rpid_bookid");
		sb.append(" = ");
		sb.append(quote(myRecord.authorName));
		sb.append(" and ");
		sb.append("chapter_id");
		sb.append(" = ");
		sb.append(myRecord.status);
		sb.append(" and ");
		sb.append("mark_point");
		sb.append(" = ");
		sb.append(myRecord.updateTime);
		sb.append(" and ");
		sb.append("column_id");
		sb.append(" <> ");
		sb.append("-2");
		sb.append(" and ");
		sb.append("sdid");
		sb.append(" = ");
		sb.append(quote(myRecord.title == null ? "guest" : myRecord.title));

		Cursor isExistCursor = DatabaseUtil.queryContent(
				BookmarkTable.contentUri, new String[] { "_id" },
				sb.toString());
		if (isExistCursor.moveToFirst()) {
			rowId = isExistCursor.getInt(0);
		}

		if (isExistCursor != null) {
			isExistCursor.close();
		}

		if (rowId >= 0) {
			String where = "_id" + " = " + rowId;
			// The date pattern comes from the year_month_day string resource, so the stored date
			// format follows the app's resources and the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat(CloudaryApplication
					.getAppContext().getString(R.string.year_month_day));
			String date = sdf.format(new Date());
			ContentValues values = new ContentValues();
			values.put("date", date);
			DatabaseUtil.updateContent(BookmarkTable.contentUri, values, where);
			result = null;
		} else {// insert new one
			// Field-to-column mapping shared by the three bookmark writers: cover to content,
			// status to chapter_id, updateTime to mark_point, position to offest, authorName to
			// rpid_bookid, title to sdid, lastChapter to chapter_name, intro to date, wordCount to
			// column_id.
			ContentValues values = new ContentValues();
			values.put("content",
					myRecord.cover);
			values.put("chapter_id",
					myRecord.status);
			values.put("mark_point",
					myRecord.updateTime);
			values.put("offest",
					myRecord.position);
			values.put("rpid_bookid", myRecord.authorName);
			values.put("sdid",
					myRecord.title == null ? "guest" : myRecord.title);
			values.put("chapter_name", myRecord.lastChapter);
			values.put("date", myRecord.intro);
			values.put("column_id", myRecord.wordCount);
			result = DatabaseUtil.insertContent(BookmarkTable.contentUri,
					values);
		}
		return result;

	}

	/**
	 * Deletes bookmarks of the first record's book and chapter whose mark_point equals any
	 * record's updateTime. For records with updateTime 120 and 340, the first having status 5 and
	 * authorName "b1", the clause is chapter_id = 5 and rpid_bookid = 'b1' and mark_point IN
	 * (120,340). No sdid condition is added. A null or empty list returns 0 without touching the
	 * table.
	 */
	public static int deleteBookmarks(ArrayList records) {
		int result = 0;
		if (records == null || records.size() == 0) {
			return result;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("(");
		// Every element must be a BookRecord; any other element makes this cast throw
		// ClassCastException.
		for (BookRecord rec : (ArrayList<BookRecord>) records) {
			// After the opening parenthesis the builder has length 1, so a comma is written only
			// before the second and later values, which are appended as bare numbers.
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append(String.valueOf(rec.updateTime));
		}
		sb.append(")");

		String where = "chapter_id" + " = "
				+ ((BookRecord) records.get(0)).status + " and "
				+ "rpid_bookid" + " = "
				+ quote(((BookRecord) records.get(0)).authorName) + " and "
				+ "mark_point" + " IN " + sb.toString();

		result = DatabaseUtil.deleteContent(BookmarkTable.contentUri, where);

		return result;
	}

	/**
	 * Deletes one bookmark by row id and returns the number of rows removed.
	 */
	public static int deleteBookmark(int id) {
		String where = "_id" + " = " + id;
		int result = DatabaseUtil.deleteContent(BookmarkTable.contentUri, where);
		return result;
	}

	/**
	 * Builds the recently read list for a user, newest last_read_time first and at most nNum
	 * books. The SQL joins category, per-user book and bookmark rows on rpid_bookid, keeps books
	 * whose user_behavior is neither '1' nor '3' and that have a column_id -2 bookmark for this
	 * user, and groups to one row per book. A correlated subquery fetches the chapter name
	 * matching the bookmark's chapter, stored in book.tag. Returns null when no cursor comes back
	 * and an empty list when nothing matches.
	 */
	public static ArrayList queryLastestReadedBooks(String sdid, int nNum) {
		// The id from UserAccount.orGuest is used both in the outer filter and in the bookmark
		// subquery.
		final String strRealSDID = UserAccount.orGuest(sdid);
		final String strWhereClause = "sdid" + "=="
				+ quote(strRealSDID);

		StringBuilder sbSql = new StringBuilder("");

		sbSql.append("select ");
		sbSql.append("(");
		sbSql.append("SELECT NAME FROM T_CHAPTER WHERE CHAPTER_ID = T_BOOKMARK.CHAPTER_ID");
		sbSql.append(" and rpid_bookid = t_bookmark.rpid_bookid ");
		sbSql.append(") as '");
		sbSql.append("lastest_chapter_name");
		sbSql.append("', ");
		sbSql.append("t_user_vs_book.unread_chapter_count");
		sbSql.append(" as '");
		sbSql.append("unread_chapter_count_book");
		sbSql.append("', ");
		sbSql.append("* from ");
		sbSql.append("t_category,t_user_vs_book,t_bookmark where ");
		sbSql.append("t_user_vs_book.sdid == ");
		sbSql.append(quote(strRealSDID));
		sbSql.append(" and t_user_vs_book.user_behavior <> '1'");
		sbSql.append(" and t_user_vs_book.user_behavior <> '3'");
		sbSql.append(" and t_category.rpid_bookid == t_user_vs_book.rpid_bookid");
		sbSql.append(" AND t_bookmark.rpid_bookid == t_user_vs_book.rpid_bookid");
		sbSql.append(" AND t_user_vs_book.rpid_bookid");
		sbSql.append(" IN(select rpid_bookid from t_bookmark where "
				+ strWhereClause + " AND column_id== -2 ORDER BY date DESC)");
		sbSql.append(" group by t_user_vs_book.rpid_bookid");
		sbSql.append(" order by t_user_vs_book.last_read_time desc");
		sbSql.append(" limit ");
		// nNum is appended as a bare number; 0 yields an empty result and a negative value means
		// no limit in SQLite.
		sbSql.append(nNum);

		Logger.getInstance().debug("ReaderSettings",
				"queryLastestReadedBookList() sbSql = " + sbSql.toString());

		Cursor cursor = DatabaseUtil.rawQueryProvider(sbSql.toString());
		ArrayList arrayList = null;

		if (cursor != null) {
			Logger.getInstance().debug(
					"ReaderSettings",
					"queryLastestReadedBookList() cursor.getCount() = "
							+ cursor.getCount());
			arrayList = new ArrayList();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// cursorToBookBrief maps the joined row; the chapter name is then read through the
				// alias set in the SQL above.
				Book book = DatabaseUtil.cursorToBookBrief(cursor);
				String strChapterName = DatabaseUtil.getStringColumn(cursor,
						"lastest_chapter_name");
				Logger
						.getInstance()
						.debug(
								"ReaderSettings",
								"queryLastestReadedBookList() book.mBookName = "
										+ book.bookName
										+ ", strChapterName = "
										+ strChapterName);
				book.tag = strChapterName;
				arrayList.add(book);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return arrayList;
	}

	/**
	 * Returns the first matching bookmark row, or null. With a book id the row must belong to that
	 * book and have column_id -2; with a null book id any bookmark of the user matches, of any
	 * book and any column_id.
	 */
	public static BookRecord queryBookmark(String sdid, String bookId) {
		if (sdid == null) {
			sdid = "guest";
		}
		StringBuilder sbWhereClause = new StringBuilder("");
		sbWhereClause.append("sdid" + "==" + quote(sdid));
		if (bookId != null) {
			sbWhereClause.append(" AND "
					+ "rpid_bookid" + "==" + quote(bookId));
			sbWhereClause.append(" AND "
					+ "column_id" + "== -2");
		}

		Cursor cursor = DatabaseUtil.queryContent(BookmarkTable.contentUri,
				null, sbWhereClause.toString());
		BookRecord myRecord = null;

		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				myRecord = DatabaseUtil.cursorToChapter(cursor);
			}
			cursor.close();
		}
		return myRecord;
	}

	/**
	 * Upserts a bookmark through the given context's content resolver rather than DatabaseUtil's.
	 * The lookup matches user and book and, when the book id is non-null, only column_id -2 rows,
	 * whatever column_id the record itself carries. A match is overwritten with all fields, using
	 * the found record's type as its _id, and null is returned; otherwise the row is inserted and
	 * its Uri returned.
	 */
	public static Uri saveBookmarkInContext(final Context context,
			BookRecord bookRecord) {
		Uri result = null;
		if (bookRecord == null) {
			return result;
		}

		ContentValues values = new ContentValues();
		values.put("content",
				bookRecord.cover);
		values.put("chapter_id",
				bookRecord.status);
		values.put("mark_point",
				bookRecord.updateTime);
		values.put("rpid_bookid", bookRecord.authorName);
		values.put("offest", bookRecord.position);
		values.put("sdid",
				bookRecord.title == null ? "guest" : bookRecord.title);
		values.put("chapter_name", bookRecord.lastChapter);
		values.put("date", bookRecord.intro);
		values
				.put("column_id", bookRecord.wordCount);

		BookRecord _oldMyRecord = null;
		final String sdid = bookRecord.title == null ? "guest"
				: bookRecord.title;
		final String bookId = bookRecord.authorName;
		final StringBuilder sbWhereClause = new StringBuilder("");
		String tempAnd = "sdid" + "==" + quote(sdid);
		sbWhereClause.append(tempAnd);
		// When authorName is null the lookup is by user alone, so whichever of that user's
		// bookmarks comes first is the one updated.
		if (bookId != null) {
			sbWhereClause.append(" AND "
					+ "rpid_bookid" + "==" + quote(bookId));
			sbWhereClause.append(" AND "
					+ "column_id" + "== -2");
		}

		Cursor cursor = DatabaseUtil.queryContentWithContext(context,
				BookmarkTable.contentUri, sbWhereClause.toString());

		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				_oldMyRecord = DatabaseUtil.cursorToChapter(cursor);
			}
			cursor.close();
		}

		if (_oldMyRecord != null) {
			String whereClause = "_id" + " = "
					+ _oldMyRecord.type;
			context.getContentResolver().update(BookmarkTable.contentUri,
					values, whereClause, null);
			result = null;
		} else {
			result = context.getContentResolver().insert(
					BookmarkTable.contentUri, values);
		}
		return result;
	}

	/**
	 * Same upsert as saveBookmarkInContext, but the lookup goes through queryBookmark, which maps
	 * a null title to "guest" just as the values below do, and the write goes through
	 * DatabaseUtil. Returns null after an update or for a null record, and the inserted row's Uri
	 * otherwise.
	 */
	public static Uri upsertBookmark(final BookRecord bookRecord) {
		final Uri uri = null;
		if (bookRecord == null) {
			return uri;
		} else {
			final ContentValues values = new ContentValues();
			values.put("content",
					bookRecord.cover);
			values.put("chapter_id",
					bookRecord.status);
			values.put("mark_point",
					bookRecord.updateTime);
			values.put("rpid_bookid",
					bookRecord.authorName);
			values.put("offest",
					bookRecord.position);
			values.put(
					"sdid",
					bookRecord.title == null ? "guest" : bookRecord.title);
			values.put("chapter_name",
					bookRecord.lastChapter);
			values.put("date",
					bookRecord.intro);
			values.put("column_id", bookRecord.wordCount);

			final BookRecord _oldMyRecord = queryBookmark(bookRecord.title,
					bookRecord.authorName);
			if (_oldMyRecord != null) {
				final String whereClause = "_id" + " = "
						+ _oldMyRecord.type;
				DatabaseUtil.updateContent(BookmarkTable.contentUri, values,
						whereClause);
				return null;
			} else {
				return DatabaseUtil.insertContent(BookmarkTable.contentUri,
						values);
			}
		}
	}

	/**
	 * Starts a new CategoryTrimThread on this instance and returns at once; each call starts
	 * another thread.
	 */
	public final void startAsyncTask() {
		CategoryTrimThread categoryTrimThread = new CategoryTrimThread(this);
		categoryTrimThread.start();
	}

	/**
	 * Removes the user's per-user chapter rows for the book, then the book's shared chapter rows
	 * unless other users still hold it. The per-user book count includes the caller's own row,
	 * which is not deleted here, so with an sdid the shared rows go only when the count is at most
	 * 1; with a null sdid any remaining row keeps them. Two users holding the book, for example,
	 * return 0 and leave t_chapter alone.
	 */
	public static int deleteBookChapters(String sdid, String bookId) {
		int nRows = 0;
		if (sdid != null) {
			String whereClause = "sdid==" + quote(sdid) + " AND rpid_bookid=="
					+ quote(bookId);
			nRows = DatabaseUtil.deleteContent(UserChapterTable.uri,
					whereClause);
		}
		String whereBookClause = "rpid_bookid==" + quote(bookId);
		Cursor cursor = DatabaseUtil.queryContent(UserBookTable.uri,
				new String[] { "count(*) AS count" }, whereBookClause);
		if (cursor != null) {
			cursor.moveToFirst();
			// count(*) always yields exactly one row, so the cursor can be read right after
			// moveToFirst.
			int nCount = cursor.getInt(0);
			cursor.close();
			// keep the chapters while other users still own this book
			if (sdid == null ? nCount > 0 : nCount > 1) {
				return 0;
			}
			nRows = DatabaseUtil.deleteContent(ChapterTable.contentUri,
					whereBookClause);
		}
		return nRows;
	}

	/**
	 * Inserts the book into t_category if absent, then inserts or updates the user's
	 * t_user_vs_book row. typeCode 0 maps to user_behavior 2 and 1 to 0, and other types keep the
	 * book's own value. Only the update path writes is_readed.
	 */
	public static boolean addOneBookFromBookDetail(String sdid, Book book) {
		// book must not be null, since its key is read on this line.
		String whereClause = "rpid_bookid==" + quote(book.bookKey);
		Cursor cursor = DatabaseUtil.queryContent(CategoryTable.contentUri,
				null, whereClause);
		// A null cursor aborts before anything is inserted.
		if (cursor == null) {
			return false;
		}
		int nCount = cursor.getCount();
		cursor.close();
		Logger.getInstance().debug("ReaderSettings",
				"addOneBookFromBookDetail nCount = " + nCount);
		// The category row is inserted only when absent; an existing row keeps its stored details
		// even if the passed book differs.
		if (nCount == 0 && book != null) {
			DatabaseUtil.insertBook(book);
		}
		// The mapping writes into the caller's Book object, so the caller sees the changed
		// userBehavior after the call.
		switch (book.typeCode) {
		case 0:
			book.userBehavior = 2;
			break;
		case 1:
			book.userBehavior = 0;
			break;
		default:
			break;
		}
		final String strRealSDID = UserAccount.orGuest(sdid);
		if (book == null || strRealSDID == null || book.bookKey == null) {
			return false;
		}
		String whereUserClause = "sdid==" + quote(strRealSDID)
				+ " AND rpid_bookid==" + quote(book.bookKey);
		Cursor userCursor = DatabaseUtil.queryContent(UserBookTable.uri, null,
				whereUserClause);
		if (userCursor == null) {
			return false;
		}
		int nUserCount = userCursor.getCount();
		Logger.getInstance().debug("ReaderSettings",
				"addBookToUserTable nCount = " + nUserCount);
		userCursor.close();

		ContentValues values = new ContentValues();
		// Inserts the user's row when absent, otherwise rewrites behaviour, read flag and
		// category_udid; either way true is returned.
		if (nUserCount == 0) {
			values.put("sdid", strRealSDID);
			values.put("rpid_bookid", book.bookKey);
			values.put("user_behavior", book.userBehavior);
			values.put("category_udid", book.categoryUdid);
			DatabaseUtil.insertContent(UserBookTable.uri, values);
		} else {
			String whereUpdateClause = "rpid_bookid==" + quote(book.bookKey)
					+ " AND sdid==" + quote(strRealSDID);
			values.put("user_behavior", book.userBehavior);
			values.put("is_readed", book.isRead);
			values.put("category_udid", book.categoryUdid);
			DatabaseUtil.updateContent(UserBookTable.uri, values,
					whereUpdateClause);
		}
		return true;
	}

	/**
	 * Matches the local_book_path column against the save path. Returns null when nothing matches,
	 * and fills only the key, name, type and path.
	 */
	public static Book queryOneBookFromBookSavePath(String savePath) {
		Book book = null;
		String whereClause = "local_book_path==" + quote(savePath);
		Cursor cursor = DatabaseUtil.queryContent(CategoryTable.contentUri,
				null, whereClause);
		if (cursor != null) {
			int nCount = cursor.getCount();
			Logger.getInstance().debug("ReaderSettings",
					"queryOneBookFromBookSavePath nCount = " + nCount);
			if (nCount == 0) {
				cursor.close();
			} else {
				// Only the first matching row is used when several books share the path; extraText
				// gets the argument, not a column value.
				book = new Book();
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					book.bookKey = cursor.getString(cursor
							.getColumnIndex("rpid_bookid"));
					book.bookName = cursor.getString(cursor
							.getColumnIndex("name"));
					book.typeCode = cursor.getInt(cursor
							.getColumnIndex("book_type"));
					book.extraText = savePath;
				}
				cursor.close();
			}
		}
		return book;
	}

	/**
	 * Lists the user's ordinary bookmarks (column_id other than -2) for a book, ordered by
	 * column_id then date, both descending, then prunes those whose chapter row is gone. Never
	 * returns null: a missing cursor gives an empty list.
	 */
	public static ArrayList queryBookmarks(String sdid, String bookId) {
		ArrayList list = new ArrayList();
		final String strRealSdid = sdid == null ? "guest" : sdid;
		Cursor cursor = DatabaseUtil.queryContent(BookmarkTable.contentUri,
				null, "rpid_bookid = " + quote(bookId)
						+ " and column_id <> -2  and sdid = " + quote(strRealSdid)
						+ " order by column_id DESC ,date DESC");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Columns map back onto BookRecord fields in the same way the writers store them,
				// plus _id into type.
				BookRecord record = new BookRecord();
				record.wordCount = cursor.getInt(cursor
						.getColumnIndex("column_id"));
				record.status = cursor.getInt(cursor
						.getColumnIndex("chapter_id"));
				record.lastChapter = cursor.getString(cursor
						.getColumnIndex("chapter_name"));
				record.cover = cursor.getString(cursor
						.getColumnIndex("content"));
				record.updateTime = cursor.getInt(cursor
						.getColumnIndex("mark_point"));
				record.intro = cursor.getString(cursor.getColumnIndex("date"));
				record.type = cursor.getInt(cursor.getColumnIndex("_id"));
				list.add(record);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// drop bookmarks whose chapter no longer exists
		for (int i = 0; i < list.size(); i++) {
			int chapterId = ((BookRecord) list.get(i)).status;
			Cursor chapterCursor = DatabaseUtil
					.rawQuery2(" select chapter_id from t_chapter where rpid_bookid = "
							+ quote(bookId) + " and chapter_id = " + chapterId);
			// An empty chapter cursor means the chapter row no longer exists. The delete removes
			// every bookmark of that chapter for this user and book, and i is decremented so the
			// loop's increment revisits the same slot: with chapters 3, 7, 9 and 7 gone, the next
			// check is on 9 at index 1.
			if (chapterCursor != null && !chapterCursor.moveToFirst()
					&& !chapterCursor.isFirst()) {
				DatabaseUtil.deleteContent(BookmarkTable.contentUri,
						"chapter_id = " + chapterId + " and rpid_bookid = "
								+ quote(bookId) + " and sdid = " + quote(strRealSdid));
				list.remove(i);
				i--;
			}
			if (chapterCursor != null) {
				chapterCursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns the _id of the book's chapter row, or -1 when no row matches.
	 */
	public static int getChapterRowId(String bookId, int chapterId) {
		int rowId = -1;
		Cursor cursor = DatabaseUtil.queryContent(
				ChapterTable.contentUri,
				new String[] { "_id" },
				"rpid_bookid" + " = " + quote(bookId) + " and "
						+ "chapter_id" + " = "
						+ chapterId);
		if (cursor.moveToFirst()) {
			rowId = cursor.getInt(0);
		}

		if (cursor != null) {
			cursor.close();
		}

		return rowId;
	}

	/**
	 * Collects the user's purchased chapter rows for a book (is_ordered = 1) into DatabaseState
	 * objects keyed by the chapter id as a string, such as "12". The fields hold chapter_id in
	 * mRedirectedCount, cryptkey in mRawPath, is_ordered in mRuntime, rpid_bookid in mIsvip and
	 * download_uri in mPayUrl. A later row with the same chapter id replaces the earlier one. Both
	 * callers pass a non-null sdid.
	 */
	private HashMap queryOrderedChapters(String mSdid, String strBookId) {
		HashMap hmChapterId = new HashMap();
		final String myaccount_sdid = mSdid;

		final String strWhereClause = "rpid_bookid"
				+ "==" + quote(strBookId) + " AND " + "sdid"
				+ "==" + quote(myaccount_sdid) + " and "
				+ "is_ordered" + "= 1";

		Cursor cursor = DatabaseUtil.queryContent(UserChapterTable.uri, null,
				strWhereClause);

		if (null != cursor) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DatabaseState mDBState = new DatabaseState(this);
				mDBState.mRedirectedCount = DatabaseUtil.getIntColumn(cursor,
						"chapter_id");
				mDBState.mRawPath = DatabaseUtil.getStringColumn(cursor,
						"cryptkey");
				mDBState.mRuntime = DatabaseUtil.getIntColumn(cursor,
						"is_ordered");
				mDBState.mIsvip = DatabaseUtil.getStringColumn(cursor,
						"rpid_bookid");
				mDBState.mPayUrl = DatabaseUtil.getStringColumn(cursor,
						"download_uri");
				String key = "" + mDBState.mRedirectedCount;
				hmChapterId.put(key, mDBState);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return hmChapterId;

	}

	/**
	 * Builds the reader's chapter list for a book, one OneChapter per chapter in ch_order then _id
	 * order, with its bookmarks in tags and digests in subChapters. The SQL unions two arms over
	 * t_chapter: a left join with bookmarks, whose rows carry the bookmark's mark_point and
	 * column_id (null when none) and -1 for digest columns, and a join with digests having
	 * startpos >= 0, whose rows carry mark_point and column_id -1. Both arms select the chapter's
	 * own _id, so all rows of one chapter sort next to each other, which the grouping loop relies
	 * on.
	 */
	public final ArrayList queryChapters(String sdid, String strBookId) {

		ArrayList list = new ArrayList();
		// Index in list of the most recently added chapter; starts at -1 so the first chapter gets
		// index 0.
		int nVolumn = -1;
		// Chapter id of the previous row; -1 before the first row, so the first row always starts
		// a new chapter unless its chapter id is -1.
		int preChapterId = -1;

		ArrayList timeStamps = new ArrayList();
		ArrayList digests = new ArrayList();
		String sql = "SELECT _id,chapter_id,word_count,cryptkey,name,volume,numfailed,is_free,status,update_date,mark_point,column_id,startpos,endpos,notation,create_time,d_id,content,snb_path,filesize,ch_order "
				+ "FROM ( "
				+ "SELECT _id,chapter_id,word_count,cryptkey,name,volume,numfailed,is_free,status,update_date,mark_point,column_id,startpos,endpos,notation,create_time,d_id,content,snb_path,filesize,ch_order "
				+ "FROM ( "
				+ "select c._id as _id, c.chapter_id as chapter_id,c.word_count as word_count, c.cryptkey as cryptkey,c.name as name,c.volume as volume,c.numfailed as numfailed, c.is_free as is_free "
				+ ",c.status as status,c.update_date as update_date, c.snb_path as snb_path, c.filesize as filesize, m.mark_point as mark_point, m.column_id as column_id ,-1 as startpos,-1 as endpos, null as notation,null as create_time,-1 as d_id,null as content,c.ch_order as ch_order from t_chapter as c left join t_bookmark as m on c.chapter_id = m.chapter_id and c.rpid_bookid = m.rpid_bookid where c.rpid_bookid="
				+ quote(strBookId)
				+ ") "
				+ "UNION SELECT _id,chapter_id,word_count,cryptkey,name,volume,numfailed,is_free,status,update_date,mark_point,column_id,startpos,endpos,notation,create_time,d_id,content,snb_path,filesize,ch_order "
				+ "FROM ( "
				+ "select c._id as _id, c.chapter_id as chapter_id,c.word_count as word_count, c.cryptkey as cryptkey "
				+ ",c.name as name,c.volume as volume,c.numfailed as numfailed, c.is_free as is_free "
				+ ",c.status as status,c.update_date as update_date, c.snb_path as snb_path, c.filesize as filesize, -1 as mark_point, -1 as column_id ,d.startpos as startpos,d.endpos as endpos,d.notation as notation,d.create_time as create_time,d._id as d_id,d.content as content,c.ch_order as ch_order from t_chapter as c left join t_bookdigest as d on c.chapter_id = d.chapter_id and c.rpid_bookid = d.rpid_bookid where c.rpid_bookid="
				+ quote(strBookId) + " and d.startpos>=0)) "
				+ "order by ch_order asc , _id asc";
		
		Cursor c = DatabaseUtil.rawQuery2(sql);

		if (null != c) {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				// Column-to-field mapping: word_count into bookId, name into subtitle, volume into
				// bookUrl, update_date into chapterPath, numfailed into timestamp, filesize into
				// duration and snb_path into chapterUrl; mark_point > 0 sets downloaded, is_free >
				// 0 purchased, startpos > 0 hidden, and status 200 visible.
				OneChapter oneChapter = new OneChapter();
				oneChapter.chapterId = DatabaseUtil.getIntColumn(c,
						"chapter_id");
				oneChapter.bookId = DatabaseUtil.getIntColumn(c,
						"word_count");
				oneChapter.subtitle = DatabaseUtil.getStringColumn(c,
						"name");
				oneChapter.bookUrl = DatabaseUtil.getStringColumn(c,
						"volume");
				int nStatus = DatabaseUtil.getIntColumn(c,
						"status");
				oneChapter.downloaded = DatabaseUtil.getIntColumn(c,
						"mark_point") > 0;
				oneChapter.purchased = DatabaseUtil.getIntColumn(c,
						"is_free") > 0;
				oneChapter.chapterPath = DatabaseUtil.getStringColumn(c,
						"update_date");
				oneChapter.timestamp = DatabaseUtil.getLongColumn(c,
						"numfailed");
				oneChapter.hidden = DatabaseUtil.getIntColumn(c,
						"startpos") > 0;
				oneChapter.duration = DatabaseUtil.getIntColumn(c,
						"filesize");
				oneChapter.chapterUrl = DatabaseUtil.getStringColumn(c,
						"snb_path");
				oneChapter.visible = false;
				if (200 == nStatus) {
					oneChapter.visible = true;
				}

				// 书签或摘要
				String str_mark_point = DatabaseUtil.getStringColumn(c,
						"mark_point");

				if (preChapterId != oneChapter.chapterId) {
					timeStamps = new ArrayList();
					digests = new ArrayList();
				}
				// mark_point "-1" marks a row from the digest arm; a positive value with column_id
				// other than -2 is a bookmark position added to tags; a null or empty value, a
				// chapter with no bookmark, adds nothing.
				if (!TextUtils.isEmpty(str_mark_point)) {
					if (!TextUtils.isEmpty(str_mark_point)
							&& str_mark_point
									.equals("-1")) {
						FileInfo digest = new FileInfo();
						digest.sourceId = DatabaseUtil.getIntColumn(c,
								"d_id");

						digest.size = oneChapter.chapterId;
						digest.path = DatabaseUtil
								.getStringColumn(c,
										"create_time");

						digest.endTime = DatabaseUtil
								.getIntColumn(c,
										"endpos");
						digest.format = DatabaseUtil
								.getStringColumn(c,
										"notation");
						digest.startTime = DatabaseUtil
								.getIntColumn(c,
										"startpos");
						digest.cover = DatabaseUtil
								.getStringColumn(c, "content");
						digests.add(digest);
					} else {
						if (Integer.parseInt(str_mark_point) > 0
								&& (DatabaseUtil
										.getIntColumn(
												c,
												"column_id") != -2)) {
							timeStamps
									.add(DatabaseUtil
											.getLongColumn(
													c,
													"mark_point"));
						}
					}
				}
				// On a chapter's first row the lists just filled become the chapter's own and the
				// chapter is appended. Later rows of the same chapter fold into list.get(nVolumn)
				// and their own OneChapter is dropped, setting hidden for a digest and downloaded
				// for a bookmark. Chapter 12 with a bookmark at 350 and a digest starting at 10
				// ends as one entry with tags [350], one digest, and both flags true, whichever
				// row comes first.
				if (preChapterId != oneChapter.chapterId) {
					nVolumn++;
					oneChapter.tags = timeStamps;
					oneChapter.subChapters = digests;

					list.add(oneChapter);// 把章的基本内容加入进去
					// Fresh lists, so nothing added for the next chapter reaches the lists now
					// owned by this one.
					timeStamps = new ArrayList();
					digests = new ArrayList();
				} else {
					if (!TextUtils.isEmpty(str_mark_point)
							&& str_mark_point
									.equals("-1")) {
						FileInfo digest = new FileInfo();
						digest.sourceId = DatabaseUtil.getIntColumn(c,
								"d_id");

						digest.size = oneChapter.chapterId;
						digest.path = DatabaseUtil
								.getStringColumn(c,
										"create_time");

						digest.endTime = DatabaseUtil
								.getIntColumn(c,
										"endpos");
						digest.format = DatabaseUtil
								.getStringColumn(c,
										"notation");
						digest.startTime = DatabaseUtil
								.getIntColumn(c,
										"startpos");
						digest.cover = DatabaseUtil
								.getStringColumn(c, "content");
						((OneChapter) list.get(nVolumn)).subChapters
								.add(digest);
						((OneChapter) list.get(nVolumn)).hidden = true;
					} else {
						if (Integer.parseInt(str_mark_point) > 0
								&& (DatabaseUtil
										.getIntColumn(
												c,
												"column_id") != -2)) {
							((OneChapter) list.get(nVolumn)).tags
									.add(DatabaseUtil
											.getLongColumn(
													c,
													"mark_point"));
							((OneChapter) list.get(nVolumn)).downloaded = true;
						}
					}
				}
				// Set on every row, but only a chapter's first-row object is kept, so each stored
				// chapter's pageCount equals its index in list.
				oneChapter.pageCount = nVolumn;
				preChapterId = oneChapter.chapterId;
				c.moveToNext();
			}
			c.close();
		}

		// 应用已购买章节的密钥
		if (null != sdid) {
			// Each chapter present in the map gets the stored cryptkey as title, and paid becomes
			// true because the map holds only is_ordered = 1 rows. Chapters without a purchased
			// row keep title and paid unchanged.
			HashMap hmay = queryOrderedChapters(sdid, strBookId);

			if (hmay.size() > 0) {
				final int nSize = list.size();
				Logger.getInstance().debug("ReaderSettings",
						"queryAllChapterForReader nSize = " + nSize);
				for (int i = nSize - 1; i >= 0; i--) {
					OneChapter chapter = (OneChapter) list.get(i);
					int nChapterId = chapter.chapterId;
					if (hmay.containsKey("" + nChapterId)) {
						DatabaseState mDBState = (DatabaseState) hmay.get(""
								+ nChapterId);
						if (null != mDBState) {
							chapter.title = mDBState.mRawPath;
							chapter.paid = mDBState.mRuntime == 1;
						}

					}
				}

			}

			hmay.clear();
		}
		return list;
	}

	/**
	 * Stores the snb_path of one chapter row; a null book id is ignored, and no row is created
	 * when none matches.
	 */
	public static void updateSnbPath(final String bookId, final int chapterId,
			String snbPath) {
		if (null == bookId) {
			return;
		}
		String strWhereClause = "rpid_bookid" + "==" + quote(bookId)
				+ " AND " + "chapter_id" + "==" + chapterId;
		ContentValues values = new ContentValues();
		values.put("snb_path", snbPath);
		DatabaseUtil.updateContent(ChapterTable.contentUri, values,
				strWhereClause);
	}

	/**
	 * 获得Snb文件路径
	 */
	public static String getSnbPath(final String bookId, final int chapterId) {
		String path = null;
		if (null == bookId) {
			return path;
		}
		// Only a chapter with status 200 yields a path; any other status, a missing row or a null
		// book id gives null.
		String strWhereClause = "rpid_bookid" + "==" + quote(bookId)
				+ " AND " + "chapter_id" + "==" + chapterId
				+ " AND " + "status" + "=="
				+ 200;
		Cursor cursor = DatabaseUtil.queryContent(ChapterTable.contentUri,
				new String[] { "snb_path" }, strWhereClause);
		if (null != cursor) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				path = DatabaseUtil.getStringColumn(cursor,
						"snb_path");
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Records reading progress on the user's per-user book row (a null user becomes "guest"):
	 * unread_chapter_count, last_read_time taken from book.parcelSeq, and is_readed 1. Returns the
	 * rows changed, 0 when the user has no row for the book, since nothing is inserted.
	 * last_read_time is the sort key of queryLastestReadedBooks.
	 */
	public static int updateReadProgress(final String sdid, final Book book) {
		final String strRealMyAccountSdid = (null == sdid) ? "guest" : sdid;
		final String strWhereClause = "sdid" + "=="
				+ quote(strRealMyAccountSdid) + " AND " + "rpid_bookid" + "=="
				+ quote(book.bookKey);
		final ContentValues contentValues = new ContentValues();
		contentValues.put("unread_chapter_count", book.unreadChapterCount);
		contentValues.put("last_read_time", book.parcelSeq);
		contentValues.put("is_readed", 1);
		return DatabaseUtil.updateContent(UserBookTable.uri, contentValues,
				strWhereClause);
	}

	/**
	 * Same update as updateReadProgress, routed through DatabaseUtil.updateContentWithContext with
	 * the caller's context.
	 */
	public static int updateReadProgressInContext(final Context context,
			final String sdid, final Book book) {
		final String strRealMyAccountSdid = (null == sdid) ? "guest" : sdid;
		final String strWhereClause = "sdid" + "=="
				+ quote(strRealMyAccountSdid) + " AND " + "rpid_bookid" + "=="
				+ quote(book.bookKey);
		final ContentValues contentValues = new ContentValues();
		contentValues.put("unread_chapter_count", book.unreadChapterCount);
		contentValues.put("last_read_time", book.parcelSeq);
		contentValues.put("is_readed", 1);
		return DatabaseUtil.updateContentWithContext(context,
				UserBookTable.uri, contentValues, strWhereClause);
	}

	/**
	 * Marks one per-user chapter row as ordered and stores its key. Unlike saveOrderedChapter it
	 * only updates, so a missing row stays missing; the sdid is quoted as given, so null matches
	 * the text 'null'.
	 */
	public static void saveChapterCryptKey(final String sdid, final String bookId,
			final int chapterId, final String strCryKey) {
		final String strWhereClause = "rpid_bookid" + "==" + quote(bookId) + " AND "
				+ "sdid" + "==" + quote(sdid) + " AND "
				+ "chapter_id" + "==" + chapterId;

		final ContentValues contentValues = new ContentValues();
		contentValues.put("is_ordered", 1);
		contentValues.put("cryptkey", strCryKey);
		DatabaseUtil.updateContent(UserChapterTable.uri, contentValues,
				strWhereClause);
	}

	/**
	 * Derives a position from REDIRECT_COUNT: lists the book's chapters sharing the target's
	 * REDIRECT_COUNT, counts the rows before the target and adds REDIRECT_COUNT times 100. With
	 * REDIRECT_COUNT 2 and the target as third row this gives 2 + 200 = 202. The query has no
	 * ORDER BY, so the count follows the row order the provider returns. Returns 0 when the
	 * chapter is not found.
	 */
	public static int getChapterPosition(String bookID, int chapterId) {
		int count = 0;
		int pos = 0;
		Cursor sp = DatabaseUtil
				.rawQuery2("select * from t_chapter where REDIRECT_COUNT = (select REDIRECT_COUNT from t_chapter where chapter_id = "
						+ chapterId
						+ " and rpid_bookid = "
						+ quote(bookID)
						+ " limit 1) and rpid_bookid = " + quote(bookID));
		if (sp.moveToFirst()) {
			while (!sp.isAfterLast()) {
				if (sp.getInt(sp.getColumnIndex("chapter_id")) == chapterId) {
					pos = count
							+ sp.getInt(sp
									.getColumnIndex("REDIRECT_COUNT"))
							* 100;
					break;
				}
				count++;
				sp.moveToNext();
			}
		}
		if (sp != null) {
			sp.close();
		}
		return pos;
	}

	/**
	 * Sets status 200 on one chapter row, the value getSnbPath requires and the chapter lists map
	 * to visible.
	 */
	public static void markChapterDownloaded(String bookId, int chapterId) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("status", 200);
		DatabaseUtil
				.updateContent(
						ChapterTable.contentUri,
						contentValues,
						"rpid_bookid" + " = "
								+ quote(bookId)
								+ " and "
								+ "chapter_id" + " = "
								+ chapterId);
	}

	/**
	 * 存储购买过的章节密钥信息
	 * 
	 * @param chapterId
	 * @param desKey
	 */
	public static void saveOrderedChapter(String bookId, int chapterId,
			String desKey) {
		// Upserts the current user's purchased-chapter row: an update on book, chapter and
		// UserAccount.getSdid() runs first, and the same values are inserted only when no row was
		// updated.
		final ContentValues contentValues = new ContentValues();
		contentValues.put("rpid_bookid", bookId);
		contentValues.put("chapter_id", chapterId);
		contentValues.put("sdid", UserAccount.getSdid());
		contentValues.put("is_ordered", 1);
		contentValues.put("cryptkey", desKey);
		String whereClause = "rpid_bookid" + " = " + quote(bookId)
				+ " and " + "chapter_id" + "="
				+ chapterId + " and " + "sdid" + " = "
				+ quote(UserAccount.getSdid()) + " ";
		int result = DatabaseUtil.updateContent(UserChapterTable.uri,
				contentValues, whereClause);
		if (result <= 0) {
			DatabaseUtil.insertContent(UserChapterTable.uri, contentValues);
		}
	}

	/**
	 * is_free and is_vip are written as opposites. Returns true when at least one chapter row was
	 * updated.
	 */
	public static boolean setChapterFree(String bookId, int chapterId,
			boolean isFree) {
		ContentValues values = new ContentValues();
		values.put("is_free", isFree ? 1 : 0);
		values.put("is_vip", isFree ? 0 : 1);
		int nResult = DatabaseUtil.updateContent(
				ChapterTable.contentUri,
				values,
				"rpid_bookid" + " = " + quote(bookId)
						+ " and " + "chapter_id" + " = "
						+ chapterId);
		return nResult > 0;
	}

	/**
	 * 某一本书是否设置了更新提醒
	 * 
	 * @param book -书籍
	 * @return true:设置了，false:未设置
	 */
	public static boolean isUpdateReminder(final Book book,
			final String userId) {
		boolean updateReminder = false;

		String whereClause = null;
		final String[] selection = new String[] { "book_update_reminder" };
		final String bookId = book.bookKey;

		// A null userId returns false without querying; otherwise true only when the first
		// matching row holds exactly 1.
		if (null != userId) {
			whereClause = "rpid_bookid" + " = " + quote(bookId)
					+ " and " + "sdid" + " = " + quote(userId);

			final Cursor cursor = DatabaseUtil.queryContentAlt(
					UserBookTable.uri, selection, whereClause);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					updateReminder = (cursor.getInt(0) == 1);
				}
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		return updateReminder;
	}

	/**
	 * 给某一本书设置更新提醒
	 * 
	 * @param book - 要设置更新提醒的书
	 */
	public static boolean setUpdateReminder(final Book book,
			final String userId) {
		boolean result = true;

		String whereClause = null;
		final String bookId = book.bookKey;

		// Sets the flag only on an existing per-user row and never inserts; returns false when
		// userId is null or no row matched.
		if (null != userId) {
			whereClause = "rpid_bookid" + " = " + quote(bookId)
					+ " and " + "sdid" + " = " + quote(userId);

			final ContentValues contentValues = new ContentValues();
			contentValues.put("book_update_reminder", 1);
			final int count = DatabaseUtil.updateContent(UserBookTable.uri,
					contentValues, whereClause);
			result = count > 0 ? true : false;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 将某一本书的更新提醒清除
	 * 
	 * @param book
	 *            - 要清除更新提醒的书
	 */
	public static boolean clearUpdateReminder(final Book book,
			final String userId) {
		boolean result = false;

		String whereClause = null;
		final String bookId = book.bookKey;

		// Writes 0 to the flag of an existing per-user row; false for a null userId or when no row
		// matched.
		if (null != userId) {
			whereClause = "rpid_bookid" + " = " + quote(bookId)
					+ " and " + "sdid" + " = " + quote(userId);

			final ContentValues contentValues = new ContentValues();
			contentValues.put("book_update_reminder", 0);
			final int count = DatabaseUtil.updateContent(UserBookTable.uri,
					contentValues, whereClause);
			result = count > 0;
		}
		return result;
	}

	/**
	 * 往 t_user_vs_book 设置更新提醒
	 */
	public static void setUpdateReminders(ArrayList bookIdList, String sdid) {
		// Flags the listed books for the current user, then clears the flag on that user's other
		// flagged books, so afterwards only listed books stay flagged. The sdid argument only
		// gates the call; both statements filter on UserAccount.getSdid(). For ["a","b"] the first
		// statement ends with in ('a','b') and sdid = the quoted current id. An empty list runs
		// neither statement, leaving existing flags as they were.
		if (null == sdid) {
			return;
		}
		if (null == bookIdList) {
			return;
		}

		int size = bookIdList.size();
		String sql = "update t_user_vs_book set book_update_reminder = 1 where rpid_bookid in (";
		for (int i = 0; i < size; i++) {
			sql += quote(bookIdList.get(i));
			if (i < size - 1) {
				sql += ",";
			}
		}

		sql += ") "; 
		sql += "and sdid = "+ quote(UserAccount.getSdid())+" ";

		if (size > 0) {
			DatabaseUtil.execSql(sql);
			ReaderSettings.clearUpdateReminders(bookIdList, sdid);
		}

	}

	/**
	 * 清掉未在列表中更新提醒
	 * 
	 * @param bookIdList-应当留下的更新提醒书列表
	 */
	private static void clearUpdateReminders(ArrayList bookIdList, String sdid) {
		// Resets only rows still flagged 1 whose book is not listed; like its caller it filters on
		// UserAccount.getSdid() and runs nothing for an empty list.
		if (null == sdid) {
			return;
		}
		if (null == bookIdList) {
			return;
		}

		int size = bookIdList.size();
		String sql = "update t_user_vs_book set book_update_reminder = 0 where rpid_bookid not in (";
		for (int i = 0; i < size; i++) {
			sql += quote(bookIdList.get(i));
			if (i < size - 1) {
				sql += ",";
			}
		}

		sql += ") and sdid = " + quote(UserAccount.getSdid()) + " and book_update_reminder = 1";
		if (size > 0) {
			DatabaseUtil.execSql(sql);
		}
	}

	/**
	 * 检查书架中是否还有未查看的更新提醒
	 */
	public static boolean hasUpdateReminder(String sdid) {
		// Counts the user's rows with the reminder flag set and returns true when the count is
		// above 0.
		boolean result = false;
		String sql = "sdid = " + quote(sdid) + " and book_update_reminder = 1";
		Cursor c = DatabaseUtil.queryContent(UserBookTable.uri,
				new String[] { "count(*)" }, sql);
		if (null != c) {
			if (c.moveToFirst() && c.getInt(0) > 0) {
				result = true;
			}
		}

		if (null != c) {
			c.close();
		}
		return result;
	}
	
	public static String getBookName(String bookId) {
		// Returns the name of the first category row with this book key, or null when none exists.
		String name = null;
		final String strWhereClause = "rpid_bookid" + " = " + quote(bookId) + " ";
			
		Cursor c = DatabaseUtil.queryContent(CategoryTable.contentUri, new String[] {"name"}, strWhereClause);
		if (null != c) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
		}

		if (null != c) {
			c.close();
		}
		return name;
	}

	/**
	 * 查出书架上有书签（断点）的、非线上书的id
	 * @param maxNum 返回数，取前maxNum个
	 * @return 所有符合条件的书的id
	 */
	public static String getBookmarkedBookIds(int maxNum) {
		// Distinct bookmarked book ids are joined with commas and the final comma is stripped, so
		// ids a and b give "a,b" and no rows give an empty string. Books whose category row has
		// book_type 1 are left out.
		StringBuilder bookIdSB = new StringBuilder();
		final String sql = "SELECT DISTINCT rpid_bookid FROM t_bookmark WHERE sdid = " + quote(UserAccount.orGuest(UserAccount.getSdid())) + " " +
				"AND rpid_bookid NOT IN (SELECT rpid_bookid FROM t_category WHERE book_type = 1) LIMIT " + maxNum;


		Cursor c = DatabaseUtil.rawQuery2(sql);
		if (null != c) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					final String id = c.getString(0);
					bookIdSB.append(id).append(",");
					c.moveToNext();
				}
			}
		}

		if (null != c) {
			c.close();
		}
		return bookIdSB.length() > 0 ? bookIdSB.substring(0, bookIdSB.length() - 1) : "";
	}
	
	/**
	 * 查出给定book的所有的摘要数据（同样查出摘要所在的章节名）
	 * @param bookId
	 * @return 得到摘要列表
	 */
	public static ArrayList queryDigests(String bookId) {
		// Reads the current user's digests for a book, newest _id first, with the chapter name
		// from a correlated subquery going into summary. _id maps to sourceId, content to cover,
		// notation to format, chapter_id to size, create_time to path, startpos and endpos to
		// startTime and endTime. Returns null, not an empty list, when there are no rows or no
		// cursor.
		String sql = "SELECT d._id, d.content,d.notation,d.chapter_id," +
				"d.create_time,d.column_id,d.startpos,d.endpos, " +
				"(SELECT name FROM t_chapter AS c WHERE c.chapter_id = d.chapter_id and c.rpid_bookid = d.rpid_bookid) " +
				"AS name " +
				"FROM t_bookdigest AS d " +
				"WHERE d.rpid_bookid = " + quote(bookId) + " AND d.sdid = " + quote(UserAccount.orGuest(UserAccount.getSdid())) + " " +
				"ORDER BY d._id DESC";
		ArrayList digestList = new ArrayList();


		Cursor digestCur = DatabaseUtil.rawQuery2(sql);
		if (null != digestCur && digestCur.moveToFirst()) {
			while (!digestCur.isAfterLast()) {
				FileInfo digest = new FileInfo();
				digest.sourceId = digestCur.getInt(digestCur
						.getColumnIndex("_id"));
				digest.cover = digestCur.getString(digestCur
						.getColumnIndex("content"));

				digest.format = digestCur.getString(digestCur
						.getColumnIndex("notation"));
				digest.size = digestCur
						.getInt(digestCur
								.getColumnIndex("chapter_id"));
				digest.path = digestCur.getString(digestCur
						.getColumnIndex("create_time"));
				digest.startTime = digestCur
						.getInt(digestCur
								.getColumnIndex("startpos"));
				digest.endTime = digestCur
						.getInt(digestCur
								.getColumnIndex("endpos"));
				int index = digestCur.getColumnIndex("name");
				digest.summary = (digestCur.getString(index));

				digestList.add(digest);
				digestCur.moveToNext();
			}
			digestCur.close();
		} else {
			if (null != digestCur) {
				digestCur.close();
			}
			digestList = null;
		}
		return digestList;
	}
	
	/**
	 * 根据摘要传来的id，删除摘要
	 * @param id - 摘要id
	 */
	public static int deleteDigest(final int id) {
		// A negative id returns -1 without touching the table; otherwise the result is the number
		// of digest rows deleted.
		int result = -1;
		if (id >= 0) {
			String where = "_id" + " = " + id;
			result = DatabaseUtil.deleteContent(
					BookDigestTable.contentUri,
				where);
		}
		return result;
	}
	
	/**
	 * 获取某一章的downloaduri信息
	 * @param strSdid
	 * @param bookid
	 * @param nChapterId
	 */
	public final BaseResponse queryChapterInfo(String strSdid, String bookid, int nChapterId) {
		// chapter_id is compared with a quoted string such as '12'. Every matching row overwrites
		// chapterId and content (the download_uri), so the last row wins; with no rows an empty
		// OneChapter is returned as the BaseResponse.
		String strSql = "SELECT * from t_user_vs_chapter where rpid_bookid = " + quote(bookid) +" and chapter_id = '" +
			nChapterId + "' and sdid = " + quote(strSdid) + ";";
		
		Cursor c = DatabaseUtil.rawQuery2(strSql);
		OneChapter chapterInfo = new OneChapter();
		if (null != c) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				DatabaseState mDBState = new DatabaseState(this);
				mDBState.mRedirectedCount = DatabaseUtil.getIntColumn(c, "chapter_id");
				mDBState.mRawPath = DatabaseUtil.getStringColumn(c, "cryptkey");
				mDBState.mRuntime = DatabaseUtil.getIntColumn(c, "is_ordered");
				mDBState.mIsvip = DatabaseUtil.getStringColumn(c, "rpid_bookid");
				mDBState.mPayUrl = DatabaseUtil.getStringColumn(c, "download_uri");
				
				chapterInfo.chapterId = mDBState.mRedirectedCount;
				chapterInfo.content = mDBState.mPayUrl;
				c.moveToNext();
			}
			c.close();
		}

		return chapterInfo;
	}
	
	/**
	 * Variant of queryChapters that also reads speak_duration into size, filesize into duration as
	 * a long, and cryptkey into title for every chapter; a chapter with status 200 becomes
	 * visible, paid and selected, with content set to its local file Uri from PlayerCommands.
	 * Digests built here leave cover unset. The same grouping rule applies: consecutive rows with
	 * the same chapter_id form one chapter.
	 */
	public final ArrayList queryChaptersWithMarks (String sdid, String strBookId) {

		ArrayList list = new ArrayList();
		int nVolumn = -1;
		int preChapterId = -1;

		ArrayList timeStamps = new ArrayList();
		ArrayList digests = new ArrayList();
		String sql = "SELECT _id,chapter_id,word_count,cryptkey,name,volume,numfailed,is_free,status,filesize,speak_duration,snb_path,update_date,mark_point,column_id,startpos,endpos,notation,create_time,d_id "
				+ "FROM ( SELECT _id,chapter_id,word_count,cryptkey,name,volume,numfailed,is_free,status,filesize,speak_duration,snb_path,update_date,mark_point,column_id,startpos,endpos,notation,create_time,d_id FROM ( "
				+ "select c._id as _id, c.chapter_id as chapter_id,c.word_count as word_count, c.cryptkey as cryptkey"
				+ ",c.name as name,c.volume as volume,c.numfailed as numfailed, c.is_free as is_free " 
				+ ",c.status as status,c.filesize as filesize,c.speak_duration as speak_duration,c.snb_path as snb_path,c.update_date as update_date, m.mark_point as mark_point, m.column_id as column_id ,-1 as startpos,-1 as endpos, null as notation,null as create_time,-1 as d_id from t_chapter as c left join t_bookmark as m on c.chapter_id = m.chapter_id and c.rpid_bookid = m.rpid_bookid where c.rpid_bookid=" + quote(strBookId) + ") " 
				+ "UNION SELECT _id,chapter_id,word_count,cryptkey,name,volume,numfailed,is_free,status,filesize,speak_duration,snb_path,update_date,mark_point,column_id,startpos,endpos,notation,create_time,d_id FROM ( "
				+ "select c._id as _id, c.chapter_id as chapter_id,c.word_count as word_count, c.cryptkey as cryptkey "
				+ ",c.name as name,c.volume as volume,c.numfailed as numfailed, c.is_free as is_free " 
				+ ",c.status as status,c.filesize as filesize,c.speak_duration as speak_duration,c.snb_path as snb_path,c.update_date as update_date  ,-1 as mark_point,-1 as column_id ,d.startpos as startpos,d.endpos as endpos,d.notation as notation,d.create_time as create_time,d._id as d_id from t_chapter as c left join t_bookdigest as d on c.chapter_id = d.chapter_id and c.rpid_bookid = d.rpid_bookid where c.rpid_bookid=" 
				+ quote(strBookId) + " and d.startpos>=0 order by c.ch_order desc , c._id desc" + " ))";

		Cursor c = DatabaseUtil.rawQuery2(sql);

		if (null != c) {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				OneChapter oneChapter = new OneChapter();
				oneChapter.chapterId = DatabaseUtil.getIntColumn(c,
						"chapter_id");
				oneChapter.bookId = DatabaseUtil.getIntColumn(c,
						"word_count");
				oneChapter.title = DatabaseUtil
						.getStringColumn(c, "cryptkey");
				oneChapter.subtitle = DatabaseUtil.getStringColumn(c,
						"name");
				oneChapter.bookUrl = DatabaseUtil.getStringColumn(c,
						"volume");
				int nStatus = DatabaseUtil.getIntColumn(c,
						"status");
				oneChapter.downloaded = DatabaseUtil.getIntColumn(c,
						"mark_point") > 0;
				oneChapter.purchased = DatabaseUtil.getIntColumn(c,
						"is_free") > 0;
				oneChapter.chapterPath = DatabaseUtil.getStringColumn(c,
						"update_date");
				oneChapter.timestamp = DatabaseUtil.getLongColumn(c,
						"numfailed");
				oneChapter.hidden = DatabaseUtil.getIntColumn(c,
						"startpos") > 0;
				oneChapter.visible = false;
				oneChapter.setSelected(false);
				oneChapter.duration = DatabaseUtil.getLongColumn(c,
						"filesize");
				oneChapter.size = DatabaseUtil.getIntColumn(c,
						"speak_duration");
				oneChapter.chapterUrl = DatabaseUtil.getStringColumn(c,
						"snb_path");

				if (200 == nStatus) {
					oneChapter.visible = true;
					oneChapter.paid = true;
					oneChapter.content = PlayerCommands.getFileUri(strBookId,
							"" + oneChapter.chapterId);
					// selected 表示 content 是本地文件的 Uri
					oneChapter.setSelected(true);
				}
				String str_mark_point = DatabaseUtil.getStringColumn(c,
						"mark_point");

				if (preChapterId != oneChapter.chapterId) {
					timeStamps = new ArrayList();
					digests = new ArrayList();
				}
				if (!TextUtils.isEmpty(str_mark_point)) {
					if (!TextUtils.isEmpty(str_mark_point)
							&& str_mark_point
									.equals("-1")) {
						FileInfo digest = new FileInfo();
						digest.sourceId = DatabaseUtil.getIntColumn(c,
								"d_id");

						digest.size = oneChapter.chapterId;
						digest.path = DatabaseUtil
								.getStringColumn(c,
										"create_time");

						digest.endTime = DatabaseUtil
								.getIntColumn(c,
										"endpos");
						digest.format = DatabaseUtil
								.getStringColumn(c,
										"notation");
						digest.startTime = DatabaseUtil
								.getIntColumn(c,
										"startpos");
						digests.add(digest);
					} else {
						if (Integer.parseInt(str_mark_point) > 0
								&& (DatabaseUtil
										.getIntColumn(
												c,
												"column_id") != -2)) {
							timeStamps
									.add(DatabaseUtil
											.getLongColumn(
													c,
													"mark_point"));
						}
					}
				}

				if (preChapterId != oneChapter.chapterId) {
					nVolumn++;
					oneChapter.tags = timeStamps;
					oneChapter.subChapters = digests;

					list.add(oneChapter);// 把章的基本内容加入进去
					timeStamps = new ArrayList();
					digests = new ArrayList();
				} else {
					if (!TextUtils.isEmpty(str_mark_point)
							&& str_mark_point
									.equals("-1")) {
						FileInfo digest = new FileInfo();
						digest.sourceId = DatabaseUtil.getIntColumn(c,
								"d_id");

						digest.size = oneChapter.chapterId;
						digest.path = DatabaseUtil
								.getStringColumn(c,
										"create_time");

						digest.endTime = DatabaseUtil
								.getIntColumn(c,
										"endpos");
						digest.format = DatabaseUtil
								.getStringColumn(c,
										"notation");
						digest.startTime = DatabaseUtil
								.getIntColumn(c,
										"startpos");
						((OneChapter) list.get(nVolumn)).subChapters
								.add(digest);
						((OneChapter) list.get(nVolumn)).hidden = true;
					} else {
						if (Integer.parseInt(str_mark_point) > 0
								&& (DatabaseUtil
										.getIntColumn(
												c,
												"column_id") != -2)) {
							((OneChapter) list.get(nVolumn)).tags
									.add(DatabaseUtil
											.getLongColumn(
													c,
													"mark_point"));
							((OneChapter) list.get(nVolumn)).downloaded = true;
						}
					}
				}
				oneChapter.pageCount = nVolumn;
				preChapterId = oneChapter.chapterId;
				c.moveToNext();
			}
			c.close();
		}

		// 应用已购买章节的密钥和播放地址
		if (null != sdid) {
			// Walks purchased chapters from the end of the list to the start. Each gets its key
			// and paid flag; its download_uri goes into content while PlayerCommands accepts the
			// URLs, and the first URL rejected stops that, leaving its own content as is and
			// giving every earlier purchased chapter an empty content. Selected chapters then get
			// their local file Uri back in any case.
			HashMap hmay = queryOrderedChapters(sdid, strBookId);

			if (hmay.size() > 0) {
				final int nSize = list.size();
				Logger.getInstance().debug("ReaderSettings",
						"queryAllChapterForReader nSize = " + nSize);
				// Set by the first URL that fails PlayerCommands.isUrlInValidTime and never reset
				// during this call.
				boolean isPlayerInvalid = false;
				for (int i = nSize - 1; i >= 0; i--) {
					OneChapter chapter = (OneChapter) list.get(i);
					int nChapterId = chapter.chapterId;
					if (hmay.containsKey("" + nChapterId)) {
						DatabaseState mDBState = (DatabaseState) hmay.get(""
								+ nChapterId);
						if (null != mDBState) {
							chapter.title = mDBState.mRawPath;
							chapter.paid = mDBState.mRuntime == 1;
							if (!isPlayerInvalid) {
								if (PlayerCommands.isUrlInValidTime(mDBState.mPayUrl)) {
									chapter.content = mDBState.mPayUrl;
								} else {
									isPlayerInvalid = true;
								}
							} else {
								chapter.content = "";
							}
							if (chapter.isSelected()) {
								chapter.content = PlayerCommands.getFileUri(strBookId,
										"" + nChapterId);
							}
						}
						
					}
				}

				// After a rejected URL, a second pass over every chapter blanks content wherever
				// PlayerCommands.getSourceTypeForUrl returns 42, purchased or not.
				if (isPlayerInvalid) {
					final int listSize = list.size();
					for (int j = 0; j < listSize; j++) {
						OneChapter oc = (OneChapter) list.get(j);
						if (42 == PlayerCommands
								.getSourceTypeForUrl(oc.content)) {
							oc.content = "";
						}
					}
				}
			}
			hmay.clear();
		}

		return list;
	
	}
}
