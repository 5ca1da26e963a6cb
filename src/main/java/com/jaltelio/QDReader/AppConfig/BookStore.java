package com.jaltelio.QDReader.AppConfig;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.entity.LoadInfo;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.CategoryItem;
import com.jaltelio.QDReader.model.CooperateMiItem;
import com.jaltelio.QDReader.model.DirectoryItem;
import com.jaltelio.QDReader.model.ReaderInteractionInfo;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Local books of program B: the shelf table "book" (one row per book and user, its columns named
 * after the record's fields: BookId, BookName, CategoryId, LastReadTime, Status, Type, QDUserId ...),
 * categories, bookmarks, directory titles and the settings list.
 */
public class BookStore {
	public static final String BOOK_TABLE = "book";
	private static BookStore instance;

	public static synchronized BookStore getInstance() {
		if (instance == null) {
			instance = new BookStore();
		}
		return instance;
	}

	private static DatabaseAccess db() {
		return DatabaseAccess.getInstance();
	}

	/**
	 * Column of a record field: "userId" and "qdUserId" are both QDUserId (SQLite's column names
	 * ignore case), "bookType" is Type, others are capitalised.
	 */
	static String column(String field) {
		if (field.equals("userId") || field.equals("qdUserId")) {
			return "QDUserId";
		}
		if (field.equals("bookType")) {
			return "Type";
		}
		return Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}

	private static ArrayList<Field> fields() {
		ArrayList<Field> list = new ArrayList<Field>();
		for (Field f : ShelfBookItem.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				list.add(f);
			}
		}
		return list;
	}

	/** Makes sure the book table exists with every column of the record. */
	private static void ensureBookTable() {
		db().ensureTable(BOOK_TABLE, toValues(new ShelfBookItem()));
	}

	static ContentValues toValues(BookItem item) {
		ContentValues cv = new ContentValues();
		for (Field f : fields()) {
			if (!f.getDeclaringClass().isInstance(item)) {
				continue;
			}
			try {
				Object v = f.get(item);
				String col = column(f.getName());
				if (cv.containsKey(col) && v instanceof Number && ((Number) v).longValue() == 0) {
					continue; // the other field of a shared column holds the value
				}
				if (v == null) {
					cv.putNull(col);
				} else if (v instanceof Boolean) {
					cv.put(col, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Number) {
					cv.put(col, ((Number) v).longValue());
				} else {
					cv.put(col, v.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return cv;
	}

	static ShelfBookItem fromCursor(Cursor c) {
		ShelfBookItem item = new ShelfBookItem();
		for (Field f : fields()) {
			int idx = c.getColumnIndex(column(f.getName()));
			if (idx < 0 || c.isNull(idx)) {
				continue;
			}
			try {
				Class<?> t = f.getType();
				if (t == int.class) {
					f.setInt(item, c.getInt(idx));
				} else if (t == long.class) {
					f.setLong(item, c.getLong(idx));
				} else if (t == boolean.class) {
					f.setBoolean(item, c.getInt(idx) != 0);
				} else if (t == String.class) {
					f.set(item, c.getString(idx));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	private static ArrayList<ShelfBookItem> select(String where, String[] args, String orderBy) {
		ensureBookTable();
		ArrayList<ShelfBookItem> list = new ArrayList<ShelfBookItem>();
		Cursor c = db().query(BOOK_TABLE, where, args, orderBy);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ShelfBookItem first(String where, String... args) {
		ArrayList<ShelfBookItem> list = select(where, args, null);
		return list.isEmpty() ? null : list.get(0);
	}

	private static long currentUserId() {
		BaseApplication app = BaseApplication.getInstance();
		return app == null ? 0 : app.getQDUserId();
	}

	/** Books matching a where clause of the book table, newest first as the clause orders them. */
	public static ArrayList<BookItem> query(String where, long userId) {
		ArrayList<BookItem> list = new ArrayList<BookItem>();
		String clause = where;
		String[] args = null;
		if (userId >= 0) {
			clause = "(" + where + ") and QDUserId=?";
			args = new String[] { String.valueOf(userId) };
		}
		list.addAll(select(clause, args, null));
		return list;
	}

	public static ShelfBookItem getRecordByBookId(int bookId, long userId) {
		return first("BookId=? and QDUserId=?", String.valueOf(bookId), String.valueOf(userId));
	}

	public static ShelfBookItem getRecordByBookId(int bookId) {
		return first("BookId=?", String.valueOf(bookId));
	}

	public static ShelfBookItem getBookByBookId(int bookId) {
		return getRecordByBookId(bookId, currentUserId());
	}

	public static ShelfBookItem getBookById(int bookId) {
		return getRecordByBookId(bookId);
	}

	public static ShelfBookItem getBook(int bookId) {
		return getRecordByBookId(bookId);
	}

	public static ShelfBookItem getBookItem(int bookId) {
		return getRecordByBookId(bookId);
	}

	public static ShelfBookItem getReadingRecords(int bookId) {
		return getRecordByBookId(bookId);
	}

	public static ShelfBookItem getQDBook(int bookId, long userId) {
		return first("BookId=? and Type='qd' and QDUserId=?", String.valueOf(bookId), String.valueOf(userId));
	}

	public static ShelfBookItem getBookByPath(String path) {
		return first("FilePath=?", path);
	}

	/** The user's shelf books (only the store's with qdOnly) in the order a sort setting names. */
	public static ArrayList<ShelfBookItem> getBooks(boolean qdOnly, String orderBy, long userId) {
		String where = "QDUserId=? and CategoryId <> -100" + (qdOnly ? " and Type='qd'" : "");
		return select(where, new String[] { String.valueOf(userId) },
				orderBy == null || orderBy.length() == 0 ? null : orderBy);
	}

	/** The books read so far, the last read first. */
	public static ArrayList<ShelfBookItem> getReadingRecords() {
		return select("LastReadTime > 0 and CategoryId <> -100", null, "LastReadTime desc");
	}

	/** Books reached by shaking the phone (Source "shake"), the newest first. */
	public static ArrayList<ShelfBookItem> getShakeRecords() {
		return select("Source='shake'", null, "AddTime desc");
	}

	/** Inserts the record, or updates the row of the same book and user. */
	public static void saveRecord(BookItem item) {
		ensureBookTable();
		ContentValues cv = toValues(item);
		String[] args = new String[] { String.valueOf(item.bookId), String.valueOf(item.userId) };
		if (db().update(BOOK_TABLE, cv, "BookId=? and QDUserId=?", args) == 0) {
			db().insert(BOOK_TABLE, cv);
		}
	}

	public static void save(ShelfBookItem item) {
		saveRecord(item);
	}

	public static void saveReadRecord(BookItem item) {
		saveRecord(item);
	}

	/** Puts the books on the user's shelf: a record kept off the shelf (category -100) returns to it. */
	public static void addToShelf(int[] bookIds, long userId) {
		ensureBookTable();
		for (int id : bookIds) {
			ContentValues cv = new ContentValues();
			cv.put("CategoryId", 0);
			cv.put("IsDeleted", 0);
			db().update(BOOK_TABLE, cv, "BookId=? and QDUserId=? and CategoryId=-100",
					new String[] { String.valueOf(id), String.valueOf(userId) });
		}
	}

	/** Clears the removed mark of a book that comes back to the shelf. */
	public static void markRemoved(int bookId) {
		ensureBookTable();
		ContentValues cv = new ContentValues();
		cv.put("IsDeleted", 0);
		db().update(BOOK_TABLE, cv, "BookId=?", new String[] { String.valueOf(bookId) });
	}

	public static void setAutoBuy(int bookId, int autoBuy) {
		ensureBookTable();
		ContentValues cv = new ContentValues();
		cv.put("AutoBuy", autoBuy);
		db().update(BOOK_TABLE, cv, "BookId=?", new String[] { String.valueOf(bookId) });
	}

	/**
	 * Keeps where a book is being read: the chapter (index and name) with the record, the place in
	 * it ("top,left,x,y", percent) in the settings under "SettingReadPosition" and the book id.
	 */
	public static void saveReadingPosition(int bookId, int chapterIndex, int top, int left, int x, int y,
			String chapterName, int percent, boolean sync) {
		ShelfBookItem item = getRecordByBookId(bookId, currentUserId());
		if (item != null) {
			item.chapterIndex = chapterIndex;
			item.readChapter = chapterIndex + 1;
			item.chapterName = chapterName;
			item.progress = percent;
			item.lastReadTime = System.currentTimeMillis();
			saveRecord(item);
		}
		SettingsStore.putString("SettingReadPosition" + bookId, top + "," + left + "," + x + "," + y);
	}

	private static final HashMap<Integer, ReaderInteractionInfo> interactionInfos = new HashMap<Integer, ReaderInteractionInfo>();

	/** The reader's interaction bar values kept for a book (null while none is kept). */
	public static ReaderInteractionInfo getInteractionInfo(int bookId) {
		return interactionInfos.get(bookId);
	}

	public static void saveInteractionInfo(int bookId, ReaderInteractionInfo info) {
		interactionInfos.put(bookId, info);
	}

	/** The book's auto-buy setting (1 on, 0 off), or -1 when the shelf doesn't hold the book. */
	public static int getAutoBuyStatus(int bookId) {
		ShelfBookItem item = getRecordByBookId(bookId, currentUserId());
		return item == null ? -1 : (item.autoBuy ? 1 : 0);
	}

	/** Keeps a signed-in user (table "user": UserId, Token, Ticket); the token makes the program signed in. */
	public static void saveUser(long userId, String token, String ticket) {
		ContentValues cv = new ContentValues();
		cv.put("UserId", userId);
		cv.put("Token", token);
		cv.put("Ticket", ticket);
		if (db().update("user", cv, "UserId=?", new String[] { String.valueOf(userId) }) == 0) {
			db().insert("user", cv);
		}
		SettingsStore.putString("SettingUserToken", token == null ? "" : token);
	}

	public static void saveCategory(CategoryItem item) {
		ContentValues cv = item.toContentValues();
		if (db().update("category", cv, "Id=?", new String[] { String.valueOf(item.id) }) == 0) {
			db().insert("category", cv);
		}
	}

	/**
	 * The shelf's books of a category, the last read first: 0 is every book on the shelf, -100 the
	 * books read but kept off it. The user's own books and the local files are shown.
	 */
	public static ArrayList<ShelfBookItem> getShelfBooks(int categoryId, long userId) {
		String where = "((Type = 'qd' and QDUserId=?) or Type != 'qd') and Status <> -1 and "
				+ (categoryId == 0 ? "CategoryId <> -100" : "CategoryId=?");
		String[] args = categoryId == 0 ? new String[] { String.valueOf(userId) }
				: new String[] { String.valueOf(userId), String.valueOf(categoryId) };
		return select(where, args, "LastReadTime desc, AddTime desc");
	}

	/** The user's shelf categories (table "category"), oldest first. */
	public static ArrayList<CategoryItem> getCategories() {
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		Cursor c = db().query("category", null, null, "CreateTime");
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				CategoryItem item = new CategoryItem();
				item.id = c.getInt(c.getColumnIndex("Id"));
				item.name = c.getString(c.getColumnIndex("Name"));
				item.createTime = c.getLong(c.getColumnIndex("CreateTime"));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void addBookmark(Bookmark mark) {
		ContentValues cv = new ContentValues();
		cv.put("BookId", mark.bookId);
		cv.put("Title", mark.title);
		cv.put("ChapterIndex", mark.chapterIndex);
		cv.put("Position", mark.position);
		cv.put("Percent", mark.percent);
		cv.put("AddTime", mark.addTime);
		db().insert("bookmark", cv);
	}

	public static ArrayList<Bookmark> getBookmarks(int bookId) {
		ArrayList<Bookmark> list = new ArrayList<Bookmark>();
		Cursor c = db().query("bookmark", "BookId=?", new String[] { String.valueOf(bookId) }, "AddTime desc");
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				Bookmark m = new Bookmark();
				m.bookId = c.getInt(c.getColumnIndex("BookId"));
				m.title = c.getString(c.getColumnIndex("Title"));
				m.chapterIndex = c.getInt(c.getColumnIndex("ChapterIndex"));
				m.position = c.getInt(c.getColumnIndex("Position"));
				m.percent = c.getInt(c.getColumnIndex("Percent"));
				m.addTime = c.getLong(c.getColumnIndex("AddTime"));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Removes one bookmark (the one of that book added at that time). */
	public static void deleteBookmark(Bookmark mark) {
		db().delete("bookmark", "BookId=? and AddTime=?",
				new String[] { String.valueOf(mark.bookId), String.valueOf(mark.addTime) });
	}

	/** Removes all bookmarks of a book. */
	public static void deleteBookmarks(int bookId) {
		db().delete("bookmark", "BookId=?", new String[] { String.valueOf(bookId) });
	}

	/** Chapter titles stored for a local book (table "directory", column Title, in order). */
	public static ArrayList<DirectoryItem> getDirectory(int bookId) {
		ArrayList<DirectoryItem> list = new ArrayList<DirectoryItem>();
		Cursor c = db().query("directory", "BookId=?", new String[] { String.valueOf(bookId) }, "_rowid_");
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				DirectoryItem d = new DirectoryItem();
				d.title = c.getString(c.getColumnIndex("Title"));
				list.add(d);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static CooperateMiItem getCooperateMiItem(int bookId) {
		Cursor c = db().query("cooperate_mi", "QDBookId=?", new String[] { String.valueOf(bookId) }, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			CooperateMiItem item = new CooperateMiItem();
			item.id = c.getInt(c.getColumnIndex("Id"));
			item.qdBookId = c.getInt(c.getColumnIndex("QDBookId"));
			item.status = c.getInt(c.getColumnIndex("Status"));
			return item;
		} finally {
			c.close();
		}
	}

	/** A stored value of a book (table "loadinfo": BookId, QDUserId, Value), or null. */
	public static LoadInfo loadInfo(int bookId, long userId) {
		Cursor c = db().query("loadinfo", "BookId=? and QDUserId=?",
				new String[] { String.valueOf(bookId), String.valueOf(userId) }, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			LoadInfo info = new LoadInfo();
			info.value = c.getString(c.getColumnIndex("Value"));
			return info;
		} finally {
			c.close();
		}
	}

	/** All settings as key/value rows. */
	public static ArrayList<SettingItem> getSettingItems() {
		ArrayList<SettingItem> list = new ArrayList<SettingItem>();
		for (Map.Entry<String, String> e : SettingsStore.getAll().entrySet()) {
			SettingItem item = new SettingItem();
			item.key = e.getKey();
			item.value = e.getValue();
			list.add(item);
		}
		return list;
	}

	public static ArrayList<SettingItem> getItems() {
		return getSettingItems();
	}

	public static ArrayList<SettingItem> getSettings() {
		return getSettingItems();
	}
}
