/*
 * Singleton that seeds and upgrades the bookshelf database: copyDefaultDb and upgradeDb start
 * worker threads that call the static helpers here to copy a database file's tables into the
 * current database, import bundled books and migrate last-read state. Those threads share the
 * shelf and handler stored at first construction and report back through the handler.
 * getBookIdList builds a quoted, comma-separated book id list.
 */
package com.quararex.cloudary.shelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BookListManager;
import unnamed.CallbackHandler;

/**
 *内置书籍
 */
public final class PreInstallBooks {
	/**
	 * Static, so every worker thread reads the shelf given to the single instance, as Context and
	 * UI-thread target.
	 */
	static PageShelf shelf;
	CallbackHandler handler;

	/**
	 * String resources naming the bundled books; copyFilesToSD imports one book per entry.
	 */
	static final int bookResIds[] = {
		R.string.book_rpid_bookid_luohun,
		R.string.book_rpid_bookid_wulin,
		R.string.book_rpid_bookid_honglou
	};

	private PreInstallBooks(PageShelf shelf, CallbackHandler handler) {
		PreInstallBooks.shelf = shelf;
		this.handler = handler;
	}

	private static PreInstallBooks _instance = null;

	// 单例获取方式。
	public static synchronized PreInstallBooks getInstance(PageShelf shelf, CallbackHandler handler) {
		// Only the first call builds the instance; shelf and handler from later calls are ignored.
		if (_instance == null) {
			_instance = new PreInstallBooks(shelf, handler);  //自己创建自己（一次性）
		}
		return _instance;
	}

	/**
	 * Values below 4 make copyLastVersionData migrate the saved last-read book; the default 4
	 * skips that step.
	 */
	public static volatile int oldVersion = 4;
	public static volatile boolean upgrading = false;

	static void copyFilesToSD(Context context)
	{
		Logger.getInstance().debug("PreInstallBook", "copyFilesToSD----------- ");

		for (int i=0; i<bookResIds.length; i++)
		{
			DatabaseUtil.importPreinstalledBooks(context.getString(bookResIds[i]));
		}
	}

	/**
	 * 安装初始加载书籍
	 */
	public final void copyDefaultDb() {
		(new DefaultDbCopyThread(this)).start();
	}

	public final void upgradeDb() {
		(new DbUpgradeThread(this)).start();
	}

	static void copyAllTables(String srcDbPath)
	{
		Logger.getInstance().debug("PreInstallBook", "copyAllTables-----------");

		try
		{
			// Opens the copied file by path; the finally below closes it even when a table copy
			// throws.
			SQLiteDatabase srcDB = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(srcDbPath, null);

			try
			{
				// Copies by index over DatabaseUtil.tableNames, so one throwing table stops the
				// rest.
				for( int i = 0; i < DatabaseUtil.tableNames.length; i ++ )
					DatabaseUtil.copyTable(srcDB, i);
			}
			finally
			{
				if( srcDB != null )
					srcDB.close();
			}
		}
		catch (SQLiteDiskIOException sDiskIOE)
		{
			// This runs on a worker thread, so the toast is posted to the UI thread; other
			// failures are only logged.
			shelf.runOnUiThread(new LowMemoryToast());
		}
		catch (Exception e)
		{
			Logger.getInstance().debug("PreInstallBook", "copyAllTables e = " + e);
		}
	}

	public static boolean copyLastVersionData( Context context ) {
		// Cleared first so a later DefaultDbCopyThread run skips this method; nothing here sets it
		// back to true.
		CloudaryApplication.ready = false;
		String strDbPath = null;
		strDbPath = DatabaseUtil.copyLatestDbFile(context);
		Logger.getInstance().debug("PreInstallBook", "copyLastVersionDBData()------strDbPath = " + strDbPath);

		if (strDbPath != null)
		{
			copyAllTables(strDbPath);
		}

		// Migrates the last-read book into a bookmark, taking it from the default preferences or
		// else from a database row.
		if (oldVersion < 4)
		{
			// update last read book information for version 4 upgradation
			SharedPreferences prefs = CloudaryApplication.getDefaultPrefs();
			String strBookName = prefs.getString("lastread_bookname", null);
			String strRpId_bookId = prefs.getString("lastread_bookid", null);

			Logger.getInstance().debug("PreInstallBook", "copyLastVersionDBData()------PreInstallBooks.m_nOldVersion = " + oldVersion + ", strBookName = " + strBookName + ", strRpId_bookId = " + strRpId_bookId);

			BookRecord br = null;

			if( (strRpId_bookId != null ) && ( strBookName != null ) )
			{
				br = new BookRecord();
				// Fields are reused: cover holds the book name, authorName the rpid_bookid, status
				// the chapter id and updateTime the reading progress.
				br.wordCount = -2;
				br.title = UserAccount.getSdid();
				br.intro = (new SimpleDateFormat(CloudaryApplication.getAppContext().getString(R.string.year_month_day))).format(new Date());
				br.intro = br.intro.replace(CloudaryApplication.getAppContext().getResources().getString(R.string.zhou), CloudaryApplication.getAppContext().getResources().getString(R.string.xinqi));
				br.cover = strBookName;
				br.authorName = strRpId_bookId;
				// Builds the selection by concatenation, e.g. id 2_207182 gives rpid_bookid==
				// '2_207182'.
				String strSelect = "rpid_bookid" + "== '" + strRpId_bookId + "'";
				Cursor bookCursor = DatabaseUtil.queryContentAlt(CategoryTable.contentUri, null, "" + strSelect );

				if (bookCursor != null)
				{
					bookCursor.moveToFirst();
					int count = bookCursor.getCount();

					// Only a single matching row fills status and updateTime; zero or several
					// matches leave them at their defaults.
					if (count == 1)
					{
						br.status = DatabaseUtil.getIntColumn(bookCursor, "last_read_chapter_id");
						br.updateTime = DatabaseUtil.getIntColumn(bookCursor, "last_read_chapter_reading_progress");
					}

					bookCursor.close();
				}
			}
			else
			{
				// Fallback when either preference is missing: a single row with book_format -101
				// stores the name in author and the id in cover_url.
				String strSelect = "" + "book_format" + "== " + (-101);
				Cursor bookCursor = DatabaseUtil.queryContentAlt(CategoryTable.contentUri, null, "" + strSelect );

				if (bookCursor != null)
				{
					bookCursor.moveToFirst();
					int count = bookCursor.getCount();

					if (count == 1)
					{
						strBookName = DatabaseUtil.getStringColumn(bookCursor, "author");
						strRpId_bookId = DatabaseUtil.getStringColumn(bookCursor, "cover_url");

						Logger.getInstance().debug("PreInstallBook", "copyLastVersionDBData()111------PreInstallBooks.m_nOldVersion = " + oldVersion + ", strBookName = " + strBookName + ", strRpId_bookId = " + strRpId_bookId);

						if( (strRpId_bookId != null ) && ( strBookName != null ) )
						{
							br = new BookRecord();
							br.wordCount = -2;
							br.title = UserAccount.getSdid();
							br.intro = (new SimpleDateFormat(CloudaryApplication.getAppContext().getString(R.string.year_month_day))).format(new Date());
							br.intro = br.intro.replace(CloudaryApplication.getAppContext().getResources().getString(R.string.zhou), CloudaryApplication.getAppContext().getResources().getString(R.string.xinqi));
							br.cover = strBookName;
							br.authorName = strRpId_bookId;
							strSelect = "rpid_bookid" + "== '" + strRpId_bookId + "'";
							Cursor categoryCursor = DatabaseUtil.queryContentAlt(CategoryTable.contentUri, null, "" + strSelect );

							if (categoryCursor != null)
							{
								categoryCursor.moveToFirst();
								count = categoryCursor.getCount();

								if (count == 1)
								{
									br.status = DatabaseUtil.getIntColumn(categoryCursor, "last_read_chapter_id");
									br.updateTime = DatabaseUtil.getIntColumn(categoryCursor, "last_read_chapter_reading_progress");
								}

								categoryCursor.close();
							}
						}
					}

					bookCursor.close();
				}
			}

			{
				// br is still null here when neither source gave both a name and an id.
				ReaderSettings.getInstance().upsertBookmark(br);
			}
		}

		// Removes the temporary copy; strDbPath is null here when copyLatestDbFile returned none.
		DatabaseUtil.deleteFile(strDbPath);
		DatabaseUtil.deleteDbFiles();
		upgrading = false;
		return false;
	}

	/**
	 * Returns the fixed three ids outside S1 mode, otherwise the ids from the S1 book list.
	 */
	public static String getBookIdList()
	{
		String strSelection = "'2_207182', '10_1122201', '20050_6116627'";

		{
			if(BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode())
			{

				ArrayList<String> list = BookListManager.getInstance(CloudaryApplication.getAppContext()).getAllBooks();

				// A null or empty S1 list yields null rather than the fixed ids.
				if (list == null || list.size() == 0){
					strSelection = null;
				}
				else{
					StringBuilder bookIdList = new StringBuilder();
					bookIdList.append("");
					int count = list.size();
					for (int i=0;i < count; i++)
					{
						String book = list.get(i);
						if (book != null)
						{
							// Each non-null id gets a trailing comma, removed below; [a, null, b]
							// ends as 'a','b'.
							bookIdList.append(("'" + book + "'"+","));
						}
					}

					// If every entry is null nothing was appended, so no character is removed.
					if (bookIdList.length() > 0)
					{
						bookIdList.deleteCharAt(bookIdList.length() - 1);
					}

					strSelection = bookIdList.toString();
				}
			}
		}
		return strSelection;
	}

}
