package com.jaltelio.QDReader.ui.storage;

import android.content.Context;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.model.ShelfBookItem;

import java.io.File;
import java.util.Locale;

/**
 * Local book files: the program's folders for them, and the scan that puts the book files found in
 * a folder (txt, epub, umd, chm, qdb) on the shelf as local books, once each.
 */
public class LocalFileHelper {
	private static final String[] BOOK_TYPES = { "txt", "epub", "umd", "chm", "qdb" };
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Creates the folders local books are kept in. */
	public static void initDefaults(Context context) {
		if (appContext == null) {
			init(context);
		}
		new File(BaseApplication.getInstance().getPathConfig().getRootPath() + "qdb").mkdirs();
	}

	private static String typeOf(String name) {
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		for (String t : BOOK_TYPES) {
			if (t.equals(ext)) {
				return ext;
			}
		}
		return null;
	}

	/** Puts a local book file on the shelf in the given category; returns its record. */
	public static ShelfBookItem addLocalBook(File f, int categoryId) {
		String type = typeOf(f.getName());
		ShelfBookItem item = new ShelfBookItem();
		// Local books get negative ids, apart from the server's book ids.
		item.bookId = -(f.getAbsolutePath().hashCode() & 0x7fffffff);
		item.bookName = type == null ? f.getName() : f.getName().substring(0, f.getName().length() - type.length() - 1);
		item.bookType = type;
		item.format = type;
		item.filePath = f.getAbsolutePath();
		item.bookKey = f.getAbsolutePath();
		item.addTime = System.currentTimeMillis();
		item.author = "";
		item.category = "";
		item.categoryId = categoryId;
		item.summary = "";
		item.status = 1;
		item.sortIndex = -1;
		BookStore.saveRecord(item);
		return item;
	}

	/** Adds the book files of the folder that the shelf doesn't hold yet; returns how many. */
	public static int scanDirectory(Context context, String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return 0;
		}
		int added = 0;
		for (File f : files) {
			String type = typeOf(f.getName());
			if (!f.isFile() || type == null || BookStore.getBookByPath(f.getAbsolutePath()) != null) {
				continue;
			}
			addLocalBook(f, 0);
			added++;
		}
		return added;
	}
}
