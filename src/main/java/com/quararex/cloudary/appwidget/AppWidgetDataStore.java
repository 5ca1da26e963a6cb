/*
 * Keeps the app widget's WidgetData in one process-wide instance, loaded from a serialized file in
 * the app data directory or built from string resources when no readable file exists. preload runs
 * getInstance on a new thread so the first file read stays off the calling thread, and getInstance
 * returns that same object afterwards. saveToFile writes a WidgetData to the file that reload
 * reads, and both go through LOCK so a read and a write never interleave. hasPendingBook and
 * hasPendingUpdate inspect the cached snapshot, and refresh clears it and loads again.
 */
package com.quararex.cloudary.appwidget;

import android.content.Context;

import com.quararex.cloudary.R;
import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 读取并保存AppWidget 使用的数据.
 */



public class AppWidgetDataStore {
	private static final String 	LOG_TAG						= AppWidgetDataStore.class.getSimpleName();
	/**
	 * Each reload assigns a new object here; getData returns whichever object is current at call
	 * time.
	 */
	private WidgetData 				cachedData;
	/**
	 * Package-visible so AppWidgetInitTask can assign it; only getInstance creates the object,
	 * under the class monitor.
	 */
	static AppWidgetDataStore 		instance 							= null;
	/**
	 * Serializes saveToFile and readFromFile, which may run on the preload thread and on callers'
	 * threads at once.
	 */
	private static Object 			LOCK 						= new Object();
	
	
	/**
	 * 在后台初始化，不影响UI线程.
	 */
	public static void preload(Context context) {
		// The thread is not joined, so a getInstance call meanwhile on another thread blocks on
		// the class monitor until the first construction, file read included, finishes.
		AppWidgetInitTask initTask = new AppWidgetInitTask(context);
		Thread thread = new Thread(initTask);
		thread.start();
	}
	
	/**
	 * 获取数据, <br>
	 * 如果是第一次运行，生成默认数据.<br>
	 * 如果文件还未被缓存，生成默认数据.<br>
	 * 否则返回缓存数据.
	 */
	public static synchronized AppWidgetDataStore getInstance(Context context) {
		// The constructor reads the file, so the first call pays that I/O cost unless preload got
		// there first.
		if (instance == null) {
			instance = new AppWidgetDataStore(context);
		}
		return instance;
	}
	/**
	 * 初始化,保存文件中的值或者默认值.<br>
	 */
	private AppWidgetDataStore(Context context) {
		// loads the cached data first.
		cachedData = reload(context);
		if (cachedData == null) {
			cachedData = buildDefaultData(context);
		}
	}//构造方法
	
	
	
	
	/**
	 * 生成默认的应用包含的订阅项、推荐图书.
	 */
	private static WidgetData buildDefaultData(Context context) {
		// With a null context no resources can be read, so the result has an empty subject list
		// and, through buildDefaultBooks, an empty book list.
		WidgetData data = new WidgetData();
		ArrayList<SubjectParcelable> subjects = new ArrayList<SubjectParcelable>();
		if (context != null) {
			SubjectParcelable subject1 = new SubjectParcelable();
			subject1.setName(context.getString(R.string.default_subject1_name));
			subject1.setShortDescription(context.getString(R.string.default_subject1_description));
			subject1.setDescription(context.getString(R.string.default_subject1_description));
			subject1.setBookListId(context.getString(R.string.default_subject1_id));
			subject1.setWidgetType();
			subject1.setImageUrl(context.getString(R.string.default_subject1_image));
			subject1.setBookListId(context.getString(R.string.default_subject1_booklistid));
			subjects.add(subject1);

			SubjectParcelable subject2 = new SubjectParcelable();
			subject2.setName(context.getString(R.string.default_subject2_name));
			subject2.setShortDescription(context.getString(R.string.default_subject2_description));
			subject2.setDescription(context.getString(R.string.default_subject2_description));
			subject2.setBookListId(context.getString(R.string.default_subject2_id));
			subject2.setWidgetType();
			subject2.setImageUrl(context.getString(R.string.default_subject2_image));
			subject2.setBookListId(context.getString(R.string.default_subject2_booklistid));
			subjects.add(subject2);

			SubjectParcelable subject3 = new SubjectParcelable();
			subject3.setName(context.getString(R.string.default_subject3_name));
			subject3.setShortDescription(context.getString(R.string.default_subject3_description));
			subject3.setDescription(context.getString(R.string.default_subject3_description));
			subject3.setBookListId(context.getString(R.string.default_subject3_id));
			subject3.setWidgetType();
			subject3.setImageUrl(context.getString(R.string.default_subject3_image));
			subject3.setBookListId(context.getString(R.string.default_subject3_booklistid));
			subjects.add(subject3);
			
		}
		data.updateSubjects(subjects);

		data.updateRecommendList(buildDefaultBooks(context));

		return data;
	}
	/**
	 * 生成默认的3本图书
	 */
	public static ArrayList<BookParcelable> buildDefaultBooks(Context context) {
		// Empty for a null context; otherwise exactly three books from fixed string resources,
		// each marked with setLocalType.
		ArrayList<BookParcelable> books = new ArrayList<BookParcelable>();
		if (context != null) {
			BookParcelable book1 = new BookParcelable();
			book1.setBookName(context.getString(R.string.default_book1_name));
			book1.setAuthor(context.getString(R.string.default_book1_description));
			book1.setBookRpid(context.getString(R.string.default_book1_rpid_bookid));
			book1.setLocalType();
			book1.setCoverImageUrl(context.getString(R.string.default_book1_image));
			books.add(book1);

			BookParcelable book2 = new BookParcelable();
			book2.setBookName(context.getString(R.string.default_book2_name));
			book2.setAuthor(context.getString(R.string.default_book2_description));
			book2.setBookRpid(context.getString(R.string.default_book2_rpid_bookid));
			book2.setLocalType();
			book2.setCoverImageUrl(context.getString(R.string.default_book2_image));
			books.add(book2);

			BookParcelable book3 = new BookParcelable();
			book3.setBookName(context.getString(R.string.default_book3_name));
			book3.setAuthor(context.getString(R.string.default_book3_description));
			book3.setBookRpid(context.getString(R.string.default_book3_rpid_bookid));
			book3.setCoverImageUrl(context.getString(R.string.default_book3_image));
			book3.setLocalType();
			books.add(book3);
		}
		return books;
	}
	
	
	
	
	/**
	 * 保存WidgetData对象到文件.
	 */
	public static void saveToFile(WidgetData widgetData) {
		synchronized (LOCK) {
			long startTimeInMillis = System.currentTimeMillis();
			// Forms <app data dir>files/appwidgetdata; this must stay equal to the path
			// readFromFile builds from the name reload passes, or saved data is never read back.
			String filePath = PathUtil.getAppDataDir() + "files" + File.separator;
			String fileName = "appwidgetdata";
			filePath = filePath + fileName;
			File file = new File(filePath);
			// If the file cannot be created, nothing is written and the method returns early.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}

			FileOutputStream fos = null;
			try {
				// Opening the stream truncates an existing file, so a failure after this point
				// leaves an empty or partial file; readFromFile then cannot deserialize it,
				// returns null, and reload falls back to defaults.
				fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(widgetData);
				oos.close();
				// fos is closed again in finally; closing an already closed FileOutputStream has
				// no effect.
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Elapsed milliseconds; logged even after a failed write, because exceptions are only
			// printed.
			long useTime = System.currentTimeMillis() - startTimeInMillis;
			Logger.getInstance();
			Logger.info(LOG_TAG, "storeObject,fileName=" + fileName + "useTime=" + useTime);
		}

	}//保存widget数据
	/**
	 * 返回缓存.
	 */
	public final WidgetData getData() {
		return cachedData;
	}//得到cache data
	
	/**
	 * 从本地文件读取WidgetData对象.<br>
	 * 如果文件不存在或读取失败，返回null.
	 */
	private static Object readFromFile(String fileName, Context context) {
		// Stays null when the file is missing or any read step throws, which reload treats as a
		// signal to use defaults.
		Object data = null;
		synchronized (LOCK) {
			long startTimeInMillis = System.currentTimeMillis();
			String filePath = PathUtil.getAppDataDir() + "files" + File.separator;
			filePath = filePath + fileName;
			Logger.getInstance();
			Logger.info(LOG_TAG, "getObject,filePath=" + filePath + ",context=" + context);
			File file = new File(filePath);
			if (!file.exists()) {
				Logger.getInstance();
				Logger.info(LOG_TAG, "getObject,!file.exists()");
				// Returning inside the synchronized block still releases LOCK.
				return null;
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// A stream written by an incompatible WidgetData class raises an IOException
				// subclass, caught below, so null is returned.
				data = (WidgetData) ois.readObject();
				ois.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (data != null) {
				Logger.getInstance();
				Logger.info(LOG_TAG, "getAppWidgetData" + data.toString());
			}

			long useTime = System.currentTimeMillis() - startTimeInMillis;
			Logger.getInstance();
			Logger.info(LOG_TAG, "getObject,filePath=" + filePath + "useTime=" + useTime);

		}

		return data;
	}
	
	
	
	/**
	 * 加载本地文件的缓存，如果加载失败，使用默认值.
	 */
	public final WidgetData reload(Context context) {
		// Uses the same file name saveToFile writes; the result is stored in cachedData as well as
		// returned, so the constructor's own assignment gets the same object.
		cachedData = (WidgetData) readFromFile("appwidgetdata", context);
		if (cachedData == null) {
			cachedData = buildDefaultData(context);
		}
		return cachedData;
	}//重新装载小控件值
	
	/**
	 * 是否有等待处理的书籍封面<br>
	 * 图书少于3本时也返回true.
	 */
	public final boolean hasPendingBook() {
		ArrayList<BookParcelable> books;
		// With no snapshot, both pending checks report nothing pending.
		if (cachedData != null) {
			books = cachedData.getDisplayList();
			// A null list counts like a short one; e.g. a list of two books returns true without
			// inspecting either.
			if (books == null || books.size() < 3)
				return true;

			for (int i = 0, cnt = books.size(); i < cnt; i++) {
				BookParcelable book = books.get(i);
				// With three or more books, the first one whose isNotDefaultType is true ends the
				// scan; false only if none match.
				if (book.isNotDefaultType()) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 是否有等待更新的书籍封面或图书订阅
	 */
	public final boolean hasPendingUpdate() {
		ArrayList<BookParcelable> books;
		// Books are checked before subjects; one matching item in either list is enough, and a
		// null list is skipped rather than counted as pending.
		if (cachedData != null) {
			books = cachedData.getDisplayList();
			if (books != null) {
				for (int i = 0, cnt = books.size(); i < cnt; i++) {
					BookParcelable book = books.get(i);
					if (book.isLocalBook()) {
						return true;
					}
				}
			}// book is not null

			ArrayList<SubjectParcelable> subjectsList = cachedData.getSubjects();
			if (subjectsList != null) {
				for (int i = 0; i < subjectsList.size(); i++) {
					SubjectParcelable subject = subjectsList.get(i);
					if (subject.isWidgetType()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 刷新
	 */
	public final void refresh(Context context) {
		if (cachedData != null) {
			// clear runs on the old object before reload replaces cachedData, so anyone still
			// holding that object sees it emptied.
			cachedData.clear();
		}
		reload(context);
	}//刷新
}
