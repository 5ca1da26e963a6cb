/*
 * Hosts the scroll page widget and two off-screen page bitmaps, with a canvas for each, that
 * PageManager draws into. It also builds the font and brightness popups and connects the reader to
 * the shelf and download content providers. The constructor sets the font size limits first, then
 * initPageViews and then initPopups, because the popup seekbars are scaled from those limits.
 * loadBook reads a book's chapter list and start position into pageManager's chapterStore, then
 * posts a refresh to the activity handler. redrawPage paginates and draws into currentBitmap.
 * releaseForBook recycles the bitmaps and writes the reading position back to the shelf row and to
 * shared preferences.
 */
package com.quararex.cloudary.book_reader_read;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.BrightnessPopupCallback;
import unnamed.BrightnessSeekBarListener;
import unnamed.ChapterInfo;
import unnamed.DownloadProvider;
import unnamed.FontPopupCallback;
import unnamed.FontSeekBarListener;
import unnamed.PageManager;
import unnamed.PageTouchListener;
import unnamed.PopupDialog;
import unnamed.ShelfProvider;

public class BookReaderScrollPageLinearlayout extends LinearLayout {

	public int fontStep = 1;

	public PopupDialog brightnessPopup;

	/**
	 * Off-screen page buffer, wrapped by nextCanvas; it is recycled and reallocated in
	 * initPageViews and recycled in releaseForBook.
	 */
	public Bitmap nextBitmap;

	/**
	 * Page buffer that redrawPage draws into through currentCanvas and hands to the widget.
	 */
	public Bitmap currentBitmap;

	public int maxFontSize;

	private BookReaderScrollPageWidget mPageWidget;

	private boolean touchEnabled;

	public Canvas nextCanvas;

	public Canvas currentCanvas;

	public int viewHeight;

	public int viewWidth;

	public int minFontSize;

	/**
	 * One PageTouchListener instance, created in the constructor and reattached whenever touch is
	 * re-enabled.
	 */
	OnTouchListener touchListener;

	public PageManager pageManager;

	public PopupDialog fontPopup;

	final int SCROLL_STEP = 5;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            创建这个View的Activity
	 * @param viewWidth
	 *            这个view的宽度
	 * @param viewHeight
	 *            这个view的高度
	 */
	public BookReaderScrollPageLinearlayout(Activity context, int viewWidth,
			int viewHeight) {
		super(context);
		touchListener = new PageTouchListener(this);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// The font size range scales with the view width. For example, a width of 480 gives a
		// minimum of 15 and a maximum of 53.
		minFontSize = this.viewWidth / 32;
		maxFontSize = this.viewWidth / 9;
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Must run before initPopups, because initPopups reads getFontSize and the size limits to
		// place the font seekbar.
		initPageViews(context, this.viewWidth, this.viewHeight);
		initPopups(context);

	}

	public static BookReaderScrollPageWidget getPageWidget(
			BookReaderScrollPageLinearlayout pageLinearLayout) {
		// Static accessor that gives other classes the hosted page widget.
		return pageLinearLayout.mPageWidget;
	}

	public static void recycleBitmap(Bitmap bitmap) {

		// Recycles a bitmap only when it is non-null and not already recycled, so calling it twice
		// on the same bitmap is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {

			bitmap.recycle();

		}

	}

	final String PREFS_NAME = "book_reader_read";

	final String PREFS_FONT_SIZE = "font_size";

	/**
	 * 刷新页面
	 */
	public void refreshPage() {
		// postInvalidate lets this be called from a thread other than the UI thread.
		mPageWidget.postInvalidate();

	}

	/**
	 * 初始化字体选择弹出框、亮度选择弹出框
	 * 
	 * @param context
	 */
	void initPopups(Activity context) {
		// create font panel

		Resources resources = getResources();

		String[] values = resources.getStringArray(R.array.book_read_font);

		FontPopupCallback itemClick = new FontPopupCallback(this);

		BrightnessPopupCallback itemClickforLightPopDialog = new BrightnessPopupCallback(
				this);

		fontPopup = new PopupDialog(context, itemClick,
				R.drawable.popup_dialog, R.layout.menu_button,
				R.style.PopupAnimation, new int[] {
						R.drawable.imagebutton_word_zoom_out,
						R.drawable.imagebutton_word_zoom_in });

		SeekBar seekbarFontSize = (SeekBar) fontPopup.contentView
				.findViewById(R.id.book_read_dialog_seekbar_font);

		seekbarFontSize.setMax(100);

		int currentPageSize = getFontSize();

		// Maps the saved font size linearly onto 0–100. For example, with min 15, max 53 and size
		// 30: (30-15)*100/(53-15) = 1500/38 = 39 in integer division.
		seekbarFontSize.setProgress((currentPageSize - minFontSize) * 100
				/ (maxFontSize - minFontSize));

		seekbarFontSize.setOnSeekBarChangeListener(new FontSeekBarListener(this));

		brightnessPopup = new PopupDialog(context,
				itemClickforLightPopDialog, R.drawable.popup_dialog,
				R.layout.menu_button_brightness, R.style.PopupAnimation,
				new int[] { R.drawable.book_reader_brightness_dark,
						R.drawable.book_reader_brightness_light });

		SeekBar seekbarLight = (SeekBar) brightnessPopup.contentView
				.findViewById(R.id.book_read_dialog_seekbar_brightness);
		seekbarLight.setMax(240);

		// The brightness seekbar spans 0–240 and starts at the value the activity has saved; the
		// context is cast, so it must be a BookReaderReadActivity.
		seekbarLight.setProgress(((BookReaderReadActivity) context)
				.getSavedBrightness());

		seekbarLight.setOnSeekBarChangeListener(new BrightnessSeekBarListener(
				this));

	}

	/**
	 * 初始化两个view
	 * 
	 * @param context
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 */
	void initPageViews(Activity context, int w, int h) {

		// If either dimension is zero, nothing is created, and mPageWidget and pageManager stay
		// null; loadChapters then returns false.
		if (w * h == 0) {

			return;

		}

		mPageWidget = new BookReaderScrollPageWidget(context, w, h);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(mPageWidget, layoutParams);

		// Frees any previous page buffers before allocating new ones at the new size.
		if (currentBitmap != null) {

			currentBitmap.recycle();
			currentBitmap = null;

		}

		if (nextBitmap != null) {

			nextBitmap.recycle();
			nextBitmap = null;

		}

		currentBitmap = Bitmap.createBitmap(w, h, BookReaderReadActivity.bitmapConfig);

		nextBitmap = Bitmap.createBitmap(w, h, BookReaderReadActivity.bitmapConfig);

		currentCanvas = new Canvas(currentBitmap);

		nextCanvas = new Canvas(nextBitmap);

		// PageManager gets the same page size as the bitmaps it will draw into, and starts with
		// the persisted font size.
		pageManager = new PageManager(context, w, h);

		pageManager.setFontSize(getFontSize());

		Options options = new Options();

		// The first attempt decodes both backgrounds at full resolution.
		options.inSampleSize = 1;

		try {

			pageManager.setBackground(BitmapFactory.decodeResource(
					getResources(), R.drawable.factory_bg, options));

			mPageWidget.setBackgroundImage(BitmapFactory.decodeResource(
					getResources(), R.drawable.read_bg, options));

		} catch (java.lang.OutOfMemoryError e) {

			// On OutOfMemoryError both backgrounds are decoded again at half width and half
			// height, which is a quarter of the pixels.
			options.inSampleSize = 2;

			pageManager.setBackground(BitmapFactory.decodeResource(
					getResources(), R.drawable.factory_bg, options));

			mPageWidget.setBackgroundImage(BitmapFactory.decodeResource(
					getResources(), R.drawable.read_bg, options));

		}

		mPageWidget.setOnTouchListener(touchListener);

	}

	/**
	 * 对资源的相关处理
	 */
	public void releaseForBook(String bookId) {

		recycleBitmap(currentBitmap);

		recycleBitmap(nextBitmap);

		// With the page references cleared, the widget's onDraw paints only its background until
		// setPages is called again.
		mPageWidget.nextPage = null;

		mPageWidget.currentPage = null;

		// Runs last, and needs pageManager to still hold the current chapter and progress.
		saveReadProgress(bookId);

	}

	final String logTag = "BookReaderScrollPageLinearlayout====>";

	/**
	 * 保存一系列键值，类型int
	 * 
	 * @param sharedPreFname
	 *            sharedPreference的文件名
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	void putPreference(String sharedPreFname, String key, int value) {

		// Commit writes synchronously.
		SharedPreferences preferences = getContext().getSharedPreferences(
				sharedPreFname, Context.MODE_PRIVATE);
		Editor prefEdit = preferences.edit();

		prefEdit.putInt(key, value);
		prefEdit.commit();

	}

	/**
	 * 设置触摸事件为无效/有效
	 * 
	 * @param disable
	 *            是否无效
	 */
	public void setTouchDisabled(boolean disable) {

		// Disabling removes the listener from the widget; enabling puts back the shared instance
		// built in the constructor.
		if (disable) {

			mPageWidget.setOnTouchListener(null);

		} else {
			mPageWidget.setOnTouchListener(touchListener);
		}

	}

	/**
	 * 菜单项目选中时执行的事件
	 * 
	 * @param item
	 *            选中的MenuItem
	 */
	public boolean onMenuItemSelected(MenuItem item) {

		Message msg = null;
		// Some item ids post a message code to the activity's main handler, and others open the
		// brightness or font popup centred on this view. Any other id does nothing, but the item
		// is still reported as handled.
		switch (item.getItemId()) {

		case 7:
			msg = new Message();
			msg.what = 1013;
			BookReaderReadActivity.mainHandler.sendMessage(msg);
			break;

		case 2:
			msg = new Message();
			msg.what = 1016;
			BookReaderReadActivity.mainHandler.sendMessage(msg);
			break;

		case 5:
			msg = new Message();
			msg.what = 1007;
			BookReaderReadActivity.mainHandler.sendMessage(msg);
			break;

		case 3:
			brightnessPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
			break;

		case 4: // 字体
			fontPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
			break;

		case 6:
			msg = new Message();
			msg.what = 1015;
			BookReaderReadActivity.mainHandler.sendMessage(msg);
			break;
		}
		return true;
	}

	/**
	 * 重画当前页面
	 */
	public void redrawPage() {

		// The layout is reset and paginated again, for example after a font size change. An
		// IOException is only printed, and drawing goes ahead with whatever pagination state
		// remains.
		pageManager.reset();

		try {

			pageManager.paginate();

		} catch (IOException e) {
			e.printStackTrace();
		}

		if ((currentBitmap != null) && !currentBitmap.isRecycled()) {

			pageManager.drawPages(currentCanvas);
			// The same bitmap is passed as both current and next page, so the widget shows one
			// static page.
			mPageWidget.setPages(currentBitmap, currentBitmap);
			mPageWidget.invalidate();
		}

	}

	public void markAsRead(String bookId) {

		// A null id is ignored; otherwise every shelf row for this book gets is_readed set to 1.
		if (bookId != null) {

			String where_rpid_book_id = "rpid_bookid=?";
			ContentValues values = new ContentValues();
			values.put("is_readed", 1);
			getContext().getContentResolver().update(ShelfProvider.CONTENT_URI,
					values, where_rpid_book_id, new String[] { bookId });

		}

	}

	public boolean loadBook(String bookId, int chapId) {

		if (!loadChapters(bookId, chapId)) {

			return false;

		} else {

			// The refresh message is posted only when the chapters loaded, so a false return
			// leaves the display untouched.
			sendRefreshMessage();
			return true;
		}

	}

	public int getFontSize() {

		// Without a saved value the default is twice the minimum. For example, a minimum of 15
		// gives 30.
		return getPreference(PREFS_NAME, PREFS_FONT_SIZE, minFontSize << 1);

	}

	/**
	 * 加载一本书的相关章节信息
	 * 
	 * @param bookId
	 *            书的RPID
	 * @param startChapterId
	 *            起始章节ID，为0时使用上次阅读的位置
	 */
	boolean loadChapters(String bookId, int startChapterId) {

		// pageManager is null when initPageViews returned early, so nothing can be loaded.
		if (pageManager == null) {

			return false;

		}
		ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

		// Chapters are listed by ascending _id, and this order is the order the chapter store
		// receives.
		Cursor chapterCursor = getContext().getContentResolver().query(
				DownloadProvider.CONTENT_URI, null,
				"rpid_bookid=? order by _id ASC", new String[] { bookId }, null);
		if (chapterCursor != null && chapterCursor.getCount() > 0) {

			int chapterId;

			chapterCursor.moveToFirst();

			for (int i = 0; i < chapterCursor.getCount(); i++) {
				ChapterInfo ci = new ChapterInfo();
				ci.chapId = chapterCursor.getInt(chapterCursor
						.getColumnIndex("chapter_id"));
				ci.wordCount = chapterCursor.getInt(chapterCursor
						.getColumnIndex("word_count"));
				ci.cryptkey = chapterCursor.getString(chapterCursor
						.getColumnIndex("cryptkey"));
				ci.name = chapterCursor.getString(chapterCursor
						.getColumnIndex("name"));
				int status = chapterCursor.getInt(chapterCursor
						.getColumnIndex("status"));

				ci.downloaded = false;
				// Only a status of exactly 200 marks a chapter as downloaded.
				if (200 == status) {
					ci.downloaded = true;
				}

				chapters.add(ci);
				chapterCursor.moveToNext();
			}

			if (chapterCursor != null)
				chapterCursor.close();

			Cursor shelfCursor = getContext().getContentResolver().query(
					ShelfProvider.CONTENT_URI, null, "rpid_bookid=?",
					new String[] { bookId }, null);

			if (shelfCursor != null && shelfCursor.getCount() > 0) {

				int startPosition = 0;

				shelfCursor.moveToFirst();

				int posReadWordCount;

				// A startChapterId of 0 resumes from the shelf row's saved chapter and word
				// progress. A saved chapter of -1 falls back to the first listed chapter, at the
				// saved progress. An explicit chapter id starts at position 0.
				if (startChapterId == 0) {

					posReadWordCount = shelfCursor.getInt(shelfCursor
							.getColumnIndex("last_read_chapter_reading_progress"));
					chapterId = shelfCursor.getInt(shelfCursor
							.getColumnIndex("last_read_chapter_id"));

					if (chapterId == -1) {

						chapterId = chapters.get(0).chapId;

					}

					startPosition = posReadWordCount;

				} else {

					chapterId = startChapterId;

				}
				String bookName = shelfCursor.getString(shelfCursor
						.getColumnIndex("name"));

				// The chapter list must be installed before setPosition, so that the position
				// refers to these chapters.
				pageManager.chapterStore.setChapters(chapters, bookId,
						PageManager.DEFAULT_FORMAT);

				pageManager.chapterStore.setPosition(chapterId, startPosition);

				pageManager.chapterStore.bookName = bookName;

				if (shelfCursor != null)
					shelfCursor.close();

				return true;

			} else {

				// Without a shelf row for the book, loading fails even though chapter rows exist,
				// and the chapter store is left unchanged.
				if (shelfCursor != null) {

					shelfCursor.close();

				}

				return false;

			}

		} else {
			if (chapterCursor != null) {

				chapterCursor.close();

			}

			return false;

		}

	}

	/**
	 * 读一个整型的数据
	 * 
	 * @param sharedPreFname
	 *            sharedPreference的文件名
	 * @param key
	 *            键
	 * @param defaultValue
	 *            默认值
	 * @return 读到的值
	 */
	int getPreference(String sharedPreFname, String key, int defaultValue) {

		// Mode 0 is the same as Context.MODE_PRIVATE, so this reads the same file that
		// putPreference writes.
		SharedPreferences preferences = getContext().getSharedPreferences(
				sharedPreFname, 0);

		return preferences.getInt(key, defaultValue);

	}

	public void saveFontSize(int pageFontSize) {

		putPreference(PREFS_NAME, PREFS_FONT_SIZE, pageFontSize);

	}

	public void saveReadProgress(String bookId) {

		if (bookId != null) {

			// Progress is stored only when the chapter store reports a chapter id of 0 or more.
			int chapterId = pageManager.chapterStore.getChapterId();

			if (chapterId >= 0) {

				int wordReadCount = pageManager.chapterStore.getProgress();

				ContentValues values = new ContentValues();

				values.put("last_read_chapter_reading_progress",
						wordReadCount);
				values.put("last_read_chapter_id", chapterId);

				String where = "rpid_bookid=?";

				getContext().getContentResolver().update(
						ShelfProvider.CONTENT_URI, values, where,
						new String[] { bookId });

				ContentValues recordValue = new ContentValues();

				recordValue.put("author",
						pageManager.chapterStore.bookName);

				recordValue.put("cover_url",
						pageManager.chapterStore.bookId);

				recordValue.put("name", getContext().getString(
						R.string.common_read_record));

				// Every shelf row with book_format -101 gets this book's name in author, its id in
				// cover_url, and the read-record label in name.
				getContext().getContentResolver().update(
						ShelfProvider.CONTENT_URI, recordValue,
						"book_format=-101", null);

				String where_rpid_book_id = "rpid_bookid=?";

				ContentValues time_values = new ContentValues();

				time_values.put("last_read_time", System
						.currentTimeMillis());

				getContext().getContentResolver().update(
						ShelfProvider.CONTENT_URI, time_values,
						where_rpid_book_id, new String[] { bookId });

				// Records the last-read book name and id in the application's default preferences.
				SharedPreferences sharedPreferences = CloudaryApplication.getDefaultPrefs();

				Editor editor = sharedPreferences.edit();

				editor.putString("lastread_bookname",
						pageManager.chapterStore.bookName).putString(
						"lastread_bookid", pageManager.chapterStore.bookId)
						.commit();

				// Counts this book's chapter rows whose _id is at or after the current chapter's
				// row. For example, rows with _id 10–19 and a current chapter at _id 15 give 5.
				// This count becomes the shelf row's unread_chapter_count.
				Cursor cursor = getContext().getContentResolver().query(
						DownloadProvider.CONTENT_URI, new String[] { "count(*)" },
						"rpid_bookid=? and _id>= (select _id from t_chapter" +
								" where rpid_bookid= ?" +
								" and chapter_id = " + chapterId + ") "
								, new String[] { bookId, bookId }, null);
				
				if (cursor.moveToFirst()) {

					int count = cursor.getInt(0);

					ContentValues unread_chapter_values = new ContentValues();

					unread_chapter_values.put("unread_chapter_count", count);

					String unread_chapater_where = "rpid_bookid = ?";

					getContext().getContentResolver().update(
							ShelfProvider.CONTENT_URI, unread_chapter_values,
							unread_chapater_where, new String[] { bookId });

				}
				
				if (cursor != null)
					cursor.close();

			}

		}

	}

	void sendRefreshMessage() {

		// No message is sent while the activity's static handler is unset.
		if (BookReaderReadActivity.mainHandler != null) {

			Message msg = new Message();
			msg.what = 1002;
			BookReaderReadActivity.mainHandler.sendMessage(msg);

		}

	}

}
