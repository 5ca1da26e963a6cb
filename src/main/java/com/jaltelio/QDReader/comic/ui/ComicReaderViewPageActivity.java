/*
 * Runs a full-screen comic reader for one book: it reads the book and chapter ids from the
 * launching intent, applies stored orientation, brightness and screen-timeout settings, and gets
 * chapter data through a per-book ComicChapterRepository and a shared ComicChapterManager.
 * openChapter either sends the reader to an unlock screen, asks for login, or asks the manager to
 * load the chapter. Static helpers that take the activity as an argument build or extend pageList
 * and create or update the page view, sending -1 to pageHandler when a chapter has no pages.
 * onResume applies display settings, and onPause restores the device timeout and saves reading
 * progress to the stored book. The broadcast receiver lives from onStart to onStop.
 */
package com.jaltelio.QDReader.comic.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.comic.loader.ComicChapterManager;
import com.jaltelio.QDReader.comic.loader.ComicChapterRepository;
import com.jaltelio.QDReader.comic.loader.ComicLoader;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.ui.view.ComicPageViewHost;
import com.jaltelio.QDReader.comic.ui.view.ComicScrollPageView;
import com.jaltelio.QDReader.comic.ui.view.ComicPageView;
import com.jaltelio.QDReader.comic.util.ComicHelper;
import com.jaltelio.QDReader.data.BookManager;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.BookInfo;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.ConfirmDialog;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.util.ScreenHelper;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@SuppressLint("NewApi")
public class ComicReaderViewPageActivity extends BaseActivity
{
	private static final String TAG = ComicReaderViewPageActivity.class.getSimpleName();

	/**
	 * Chapter that progress is saved under; set from the intent and replaced when onNewIntent
	 * reloads.
	 */
	public int chapterId;
	/**
	 * -1 when the intent carried no "BookId", in which case book stays null and no progress is
	 * saved.
	 */
	public int bookId;
	public int qdBookId;
	private String orientationSetting;
	public BookInfo book;
	private ProgressBar loadingBar;

	public boolean isPaused = false;
	public boolean hasMenu = false;

	/**
	 * Reader brightness level, 1 to 10 when set through setBrightness; only applied while
	 * systemBrightness is 0.
	 */
	private int brightness = 5;
	private int systemBrightness = 1;
	
	public int currentPage;
	private int screenWidth;
	private int screenHeight;

	/**
	 * 0 clears keep-screen-on, 1 sets it, and 2, 5 or 10 set the device screen-off timeout to that
	 * many minutes; any other value changes nothing in onResume.
	 */
	private int wakeLockMode = 2;
	
	/**
	 * Device screen-off timeout read in onCreate so onPause can write it back after onResume
	 * changed it.
	 */
	private int savedTimeout;	

	private LinearLayout layoutContainer;
	
	private ComicLoader loader;
	public ComicPageViewHost pageView;
	
	private ScreenHelper screenHelper;
	private ComicChapterManager chapterManager;
	private ComicChapterRepository chapterRepository;
	
	/**
	 * Pages shown by the current page view; replaced by showChapter and loadAllChapters and grown
	 * by the append helpers.
	 */
	private ArrayList pageList;
	public int loadStateValue;
	
	public Handler pageHandler = new PageHandler(this);

	private ShowComicReceiver showComicReceiver;

	/**
	 * Picks ComicScrollPageView when true and ComicPageView otherwise whenever a page view is
	 * built.
	 */
	private boolean landscapeFlag;

	private boolean pendingOpen = false;

	/**
	 * These package-private static accessors each return one private field to code in the same
	 * package.
	 */
	static ProgressBar loadingBarOf(ComicReaderViewPageActivity activity)
	{
		return activity.loadingBar;
	}

	static LinearLayout layoutContainerOf(ComicReaderViewPageActivity activity)
	{
		return activity.layoutContainer;
	}

	static ScreenHelper screenHelperOf(ComicReaderViewPageActivity activity)
	{
		return activity.screenHelper;
	}

	static ComicLoader loaderOf(ComicReaderViewPageActivity activity)
	{
		return activity.loader;
	}

	static ComicChapterRepository chapterRepositoryOf(ComicReaderViewPageActivity activity)
	{
		return activity.chapterRepository;
	}

	static ComicChapterManager chapterManagerOf(ComicReaderViewPageActivity activity)
	{
		return activity.chapterManager;
	}

	static int brightnessOf(ComicReaderViewPageActivity activity)
	{
		return activity.brightness;
	}

	static int systemBrightnessOf(ComicReaderViewPageActivity activity)
	{
		return activity.systemBrightness;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Read before any change so the value restored in onPause is the device's own timeout, or
		// 0 if reading failed.
		savedTimeout = readSystemTimeout();
		setContentView(R.layout.comic_reader_viewpage_activity);
		
		Intent intent = getIntent();
		bookId = intent.getIntExtra("BookId", -1);
		// Without a stored book id, qdBookId comes straight from the intent; with one, it comes
		// from the stored book and stays 0 if no book is found.
		if (bookId == -1)
			qdBookId = intent.getIntExtra("QDBookId", 0);
		else
		{			
			book = BookManager.getBook(bookId);
			if (book != null)
				qdBookId = book.qdBookId;
		}
		chapterId = intent.getIntExtra("ChapterId", 0);
		
		// Integer.parseInt throws NumberFormatException if a brightness or wake-lock setting holds
		// a non-numeric value.
		ArrayList setList = BookManager.getSettingList();
		for(int i=0; i<setList.size(); i++)
		{
			SettingItem item = (SettingItem) setList.get(i);
			if(item.key.equalsIgnoreCase("SettingScreenOrientation"))
				orientationSetting = item.value;
			else if(item.key.equalsIgnoreCase("SettingSystemBrightness"))
				systemBrightness = Integer.parseInt(item.value);
			else if(item.key.equalsIgnoreCase("SettingBrightness"))
				brightness = Integer.parseInt(item.value);
			else if(item.key.equalsIgnoreCase("SettingWakeLock"))
				wakeLockMode = Integer.parseInt(item.value);
		}
		
		// Only the value "2" gives landscape; a missing or any other value falls back to portrait.
		if (orientationSetting != null)
		{
			if (orientationSetting.equals("2"))
			{
				landscapeFlag = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				landscapeFlag = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else
		{
			landscapeFlag = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		initScreenMetrics();

		layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
		loadingBar = (ProgressBar)findViewById(R.id.pbLoad);	
		
		screenHelper = new ScreenHelper();		
		// pageView is still null here; showChapter and loadAllChapters hand the loader each new
		// view through setPageView.
		loader = new ComicLoader(this, pageView);

		chapterRepository = ComicChapterRepository.getInstance(qdBookId);
		chapterManager = ComicChapterManager.getInstance();
		chapterManager.load(ComicReaderViewPageActivity.this, readingStats.getPageId());
		
		ComicHelper.getInstance().addBook(this, qdBookId);
		
		chapterRepository.setHandler(pageHandler);	
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaltelio.QDReader.ACTION_SHOW_COMIC");
		filter.addAction("com.jaltelio.QDReader.ACTION_SHOW_COMIC_FAIL");
		showComicReceiver = new ShowComicReceiver(this);
		// Registered here and unregistered in onStop, so the receiver only gets broadcasts while
		// the activity is started.
		registerReceiver(showComicReceiver, filter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A systemBrightness of 0 means the reader's own level is used; otherwise the window
		// brightness is left alone.
		if (systemBrightness == 0)
			screenHelper.applyBrightness(this, brightness);
		screenHelper.applyWindowFlags(getWindow());
		
		// For example, mode 5 writes 5 * 60 * 1000 = 300000 ms to the device setting, which
		// onPause later overwrites with savedTimeout.
		switch(wakeLockMode)
		{
		case 0:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;
		case 1:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;
		case 2:
			setSystemTimeout(2 * 60 * 1000);
			break;
		case 5:
			setSystemTimeout(5 * 60 * 1000);
			break;
		case 10:
			setSystemTimeout(10 * 60 * 1000);
			break;
		}	
		
		logEvent("ResumeBook", String.valueOf(qdBookId), "", "ResumeBook", String.valueOf(chapterId), readingStats.source);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Undoes the reader brightness and, with setSystemTimeout below, the device timeout, so
		// other apps do not keep the reader's display settings.
		screenHelper.restoreBrightness(this);
		screenHelper.applyWindowFlags(getWindow());
		
		setSystemTimeout(savedTimeout);		
		saveReadingProgress();
		
		logEvent("PauseBook", String.valueOf(qdBookId), "", "PauseBook", String.valueOf(chapterId), readingStats.source);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		unregisterReceiver(showComicReceiver);
		
		logEvent("CloseBook", String.valueOf(qdBookId), "", "CloseBook", String.valueOf(chapterId), readingStats.source);
	}

	@Override
	protected void onDestroy()
	{		
		// Released before super.onDestroy while the view is still attached.
		if (pageView != null)
			pageView.destroy();
		
		super.onDestroy();
	}

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// bookId is updated even when nothing is reloaded below.
		bookId = intent.getIntExtra("BookId", -1);
		int newQdBookId;
		if (bookId == -1)
			newQdBookId = intent.getIntExtra("QDBookId", 0);
		else
		{			
			book = BookManager.getBook(bookId);
			if (book != null)
				newQdBookId = book.qdBookId;
			else
				newQdBookId = 0;
		}
		int target = intent.getIntExtra("ChapterId", 0);
		// Reloads only when the book changed or the target chapter is not held by the manager; for
		// the same book with the chapter already loaded the intent has no visible effect.
		if (newQdBookId != qdBookId || chapterManager.getChapter(target) == null)
		{
			qdBookId = newQdBookId;
			chapterRepository = ComicChapterRepository.getInstance(qdBookId);
			chapterRepository.setHandler(pageHandler);
			chapterId = target;
			// The old view is removed and the loading bar shown until a helper adds the new view.
			layoutContainer.removeView(pageView);
			loadingBar.setVisibility(View.VISIBLE);
			openChapter(chapterId);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The page view gets first refusal on keys; unhandled keys go to the default activity
		// handling.
		if (pageView != null)
		{
			boolean processed = pageView.onKeyDown(keyCode, event);			
			if (processed)
				return true;
		}
			
		return super.onKeyDown(keyCode, event);
	}
	
	private void initScreenMetrics()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{		
		if (pageView != null)
		{
			pageView.prepareMenu();
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen (request 100) has closed, signed in or not, so a locked chapter may ask again.
		if (requestCode == 100)
			pendingOpen = false;
		// Request 0 is the unlock screen opened by openChapter; on success the chapter named in
		// its result, or the current one, is opened again.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			int chapterId = data.getIntExtra("ChapterId", this.chapterId);
			openChapter(chapterId);
		}
	}
	
	/**
	 * 根据章节ID打开章节，需要解锁时跳转到解锁页面
	 */
	public final void openChapter(int chapterId)
	{
		// A chapter with lockState 1 is blocked unless the book is locked and the chapter's
		// freeFlag is non-zero. For example, isBookLocked() false and lockState 1 leads to the
		// login path, while isBookLocked() true, lockState 1 and freeFlag 1 loads the chapter.
		ComicChapter chapter = chapterRepository.getChapter(chapterId);
		if ((!isBookLocked() && chapter.lockState==1)
				||(isBookLocked() && chapter.lockState==1 && chapter.freeFlag==0))
		{
			if (isBookLocked())
			{
				Intent intent = new Intent(ComicReaderViewPageActivity.this,
						ComicUnLockActivity.class);				
				intent.putExtra("QDBookId", qdBookId);
				intent.putExtra("ChapterId", chapterId);
				startActivityForResult(intent, 0);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			else
			{
				toastUtil.show(this, getString(R.string.denglu_shixiao_chongxin), 0);
				expiredDialog = new ExpiredDialog(this);
				// pendingOpen keeps repeated open attempts from stacking more login dialogs until the
				// login screen closes (onActivityResult).
				if (!pendingOpen)
				{
					pendingOpen = true;
					showLoginDialog();
				}
			}
		}
		else
		{
			// Loading is asynchronous from here; the page view is built later by the static
			// helpers.
			chapterManager.loadChapter(qdBookId, chapterId);
		}
	}
	
	static void showChapter(ComicReaderViewPageActivity instance, int chapterId)
	{
		// A missing chapter or an empty page list is reported to pageHandler as message -1 and
		// nothing else changes.
		ComicChapter chapter = instance.chapterManager.getChapter(chapterId);
		if (chapter == null)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}

		instance.pageList = chapter.getPages();
		if (instance.pageList == null || instance.pageList.size() == 0)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}

		// The loader is reset before the view is swapped so it does not keep working against the
		// old view.
		instance.loader.reset();

		// The position of the outgoing view is kept in currentPage so saved progress reflects it.
		if (instance.pageView != null)
			instance.currentPage = instance.pageView.getCurrentPage();
		if (instance.landscapeFlag)
			instance.pageView = new ComicScrollPageView(instance);
		else
			instance.pageView = new ComicPageView(instance);
		
		// Order matters: the loader must know the new view, and the view needs size, pages and
		// loader before attach and addView. The previous view is not removed here; onNewIntent and
		// toggleOrientation remove it before a reload.
		instance.loader.setPageView(instance.pageView);
		instance.pageView.setSize(instance.screenWidth, instance.screenHeight);
		instance.pageView.setPages(instance.pageList);
		instance.pageView.setLoader(instance.loader);
		instance.pageView.attach();
		instance.layoutContainer.addView(instance.pageView, new RelativeLayout.LayoutParams(
				instance.screenWidth, instance.screenHeight));
		instance.loadingBar.setVisibility(View.INVISIBLE);
		
		// Saved now that pageView is non-null; saveReadingProgress does nothing before the first
		// view exists.
		instance.saveReadingProgress();
		
		instance.logEvent("OpenBook", String.valueOf(instance.qdBookId), "", "OpenBook", String.valueOf(instance.chapterId), instance.readingStats.source);
	}
	
	static void loadAllChapters(ComicReaderViewPageActivity instance)
	{
		// Pages of every chapter in the manager are joined in the order the map's values iterate.
		Collection collection = instance.chapterManager.getChapterMap().values();
		if (collection == null || collection.size() == 0)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}
		
		instance.pageList = new ArrayList();
		
		Iterator iterator = collection.iterator();
		while (iterator.hasNext())
		{
			ComicChapter chapter = (ComicChapter) iterator.next();
			instance.pageList.addAll(chapter.getPages());
		}
		
		// Catches the case where chapters exist but all of them have empty page lists.
		if (instance.pageList == null || instance.pageList.size() == 0)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}
		
		instance.loader.reset();

		if (instance.pageView != null)
			instance.currentPage = instance.pageView.getCurrentPage();
		if (instance.landscapeFlag)
			instance.pageView = new ComicScrollPageView(instance);
		else
			instance.pageView = new ComicPageView(instance);

		instance.loader.setPageView(instance.pageView);
		instance.pageView.setSize(instance.screenWidth, instance.screenHeight);
		instance.pageView.setPages(instance.pageList);
		instance.pageView.setLoader(instance.loader);
		instance.pageView.attach();
		instance.layoutContainer.addView(instance.pageView, new RelativeLayout.LayoutParams(
				instance.screenWidth, instance.screenHeight));
		instance.loadingBar.setVisibility(View.INVISIBLE);

		instance.saveReadingProgress();

		instance.logEvent("OpenBook", String.valueOf(instance.qdBookId), "", "OpenBook", String.valueOf(instance.chapterId),
				instance.readingStats.source);
	}
	
	/**
	 * Prepends the loaded chapter. A copy of the chapter's page list gets the current pages appended
	 * and then becomes pageList, so the new chapter's pages come first. If the current list was empty,
	 * addAll returns false and pageList is left as it was.
	 */
	static void appendChapterPages(ComicReaderViewPageActivity instance, int chapterId)
	{
		int currentChapterId = instance.chapterId;
		ComicChapter chapter = instance.chapterManager.getChapter(chapterId);
		if (chapter == null)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}
		
		ArrayList pages = chapter.getPages();
		if (pages == null)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}
		
		ArrayList merged = new ArrayList(pages);
		if (merged.addAll(instance.pageList))
			instance.pageList = merged;

		instance.pageView.setPages(instance.pageList);

		instance.pageView.refresh();
		// Looks up the index for the chapter that was current before the prepend, so the reader
		// stays on the same content even though every old page moved back.
		int page = instance.pageView.getPageIndex(currentChapterId);
		instance.pageView.setCurrentPage(page);
		instance.pageView.getLoader().setSize(instance.pageView.getScreenSize());
		instance.pageView.startLoading();

		// 0 marks chapter loading as finished; both append helpers reset it after updating the
		// view.
		instance.loadStateValue = 0;
		
		instance.toastUtil.show(instance, "加载完成", 0);
	}
	
	static void loadChapterPages(ComicReaderViewPageActivity instance, int chapterId)
	{
		ComicChapter chapter = instance.chapterManager.getChapter(chapterId);
		if (chapter == null)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}
		
		ArrayList pages = chapter.getPages();
		if (pages == null)
		{
			instance.pageHandler.sendEmptyMessage(-1);
			return;
		}				

		// A copy is taken so the list handed earlier to the page view is not changed in place; new
		// pages go at the end, so existing indexes and currentPage stay valid.
		instance.pageList = new ArrayList(instance.pageList);
		instance.pageList.addAll(pages);

		instance.pageView.setPages(instance.pageList);

		instance.pageView.refresh();
		// The loader resumes from the current page instead of restarting, since the pages before
		// it did not move.
		instance.pageView.getLoader().setPage(instance.currentPage, instance.pageView.getScreenSize());
		instance.pageView.continueLoading();

		instance.loadStateValue = 0;
		
		instance.toastUtil.show(instance, "加载完成", 0);
	}

	public final void toggleOrientation()
	{
		// Configuration orientation 1 is portrait, so a portrait screen switches to landscape and
		// anything else switches to portrait.
		if (getResources().getConfiguration().orientation == 1)
		{
			landscapeFlag = true;
			orientationSetting = "2";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			landscapeFlag = false;
			orientationSetting= "1";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Persisted so the next onCreate picks the same orientation.
		SettingsStore.putSetting("SettingScreenOrientation", orientationSetting);
		initScreenMetrics();
		layoutContainer.removeView(pageView);
		loadingBar.setVisibility(View.VISIBLE);
		// The rebuild is posted 500 ms later instead of running at once.
		new Handler().postDelayed(new ReloadRunnable(this), 500);
	}

	public final void exitReader()
	{
		loader.reset();
		saveReadingProgress();
		
		// A book with errorCode -100 is handled by LockedBookRunnable and the exit stops here, so
		// the event below is not logged.
		if (handleLockedBook())
			return;

		String setting = SettingsStore.getSetting("SettingNoticeUpdate", "1");
		// Closes at once when there is no stored book, for a finished book, when update notices
		// are off, for a non-zero freeFlag, or when qdBookId <= 0. Otherwise the loader offers to
		// add the book to the shelf.
		if (book == null || (book.status != null && book.status.equals("已经完本"))
				|| !setting.equalsIgnoreCase("1")
				|| book.freeFlag != 0
				|| book.qdBookId <= 0)
		{
			loader.reset();
			finish();
		}
		else
			loader.showJoinShelf();
		
		logEvent("readMenu", "", "", "back", "", readingStats.source);
	}

	public final boolean handleLockedBook()
	{
		// errorCode -100 is the only case treated as locked here.
		if (book != null && book.errorCode == -100)
		{
			pageHandler.post(new LockedBookRunnable(this));
			return true;
		}

		return false;
	}

	static void addBookToShelf(ComicReaderViewPageActivity instance, DialogInterface dialogInterface)
	{
		// Does nothing unless errorCode is -100; the callback and request code 508 are set before
		// addToShelf so they are in place when it finishes.
		if (instance.book.errorCode == -100)
		{
			instance.saveCallback = new SaveCallback(instance, dialogInterface);
			instance.readingStats.requestCode = 508;
			
			instance.addToShelf(instance.book.qdBookId, instance.book.bookName, instance.book.author, false, "", instance.book.cover, "qd_comic");			
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId)
	{
		ConfirmDialog dialog = null;
		// Only dialog id 100 is built: a confirm dialog whose buttons go to ConfirmListener and
		// CancelListener.
		if (dialogId == 100)
		{
			dialog = new ConfirmDialog(this);
			dialog.setTitle(getString(R.string.manhua_jiarushujia));
			dialog.setMessage(getString(R.string.shifou_jiaru_shujia));
			dialog.setPositiveButton(getString(R.string.queren), new ConfirmListener(this)).setNegativeButton(getString(R.string.quxiao), new CancelListener(this));
		}
		return dialog.dialog;
	}

	public final void setBrightness(int size)
	{
		// Values outside 1 to 10 are ignored; valid ones are stored first and then applied to the
		// window.
		if (size > 0 && size <= 10)
		{
			brightness = size;
			SettingsStore.putSetting("SettingBrightness", Integer.toString(brightness));
			
			screenHelper.applyBrightness(this, brightness);
			screenHelper.applyWindowFlags(getWindow());
		}
	}
	
	/**
	 * Writes the device-wide screen-off timeout; any exception, such as missing permission to
	 * change system settings, is logged and the call has no effect.
	 */
	private void setSystemTimeout(int timeout)
	{
		try {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	
	/**
	 * Returns 0 when the setting cannot be read, and onPause then writes 0 back.
	 */
	private int readSystemTimeout()
	{
		int savedTimeout = 0;
		try {	        		
			savedTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);        	
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return savedTimeout;
	}

	/**
	 * Saves progress only once a page view exists and a stored book is present. lastChapterIndex
	 * keeps its old value when the chapter is not in the manager.
	 */
	private void saveReadingProgress()
	{
		// currentPage is whatever setCurrentPage last stored or what a helper captured from the
		// outgoing view.
		if (pageView != null && book != null)
		{			
			long lastReadTime = System.currentTimeMillis();
			book.lastReadTime = lastReadTime;
			
			ComicChapter chapter = chapterManager.getChapter(chapterId);
			if (chapter != null)
				book.lastChapterIndex = chapter.index;
			book.lastChapterId = chapterId;
			book.lastPage = currentPage;
			
			// The whole book record is written, including the time, chapter and page fields set
			// above.
			BookManager.saveBook(book);
		}
	}

	public final ComicPageViewHost getPageView()
	{
		return pageView;
	}

	public final void setCurrentPage(int currentPage)
	{
		this.currentPage = currentPage;
	}

	public final ComicLoader getLoader()
	{
		return loader;
	}

	public final int getSystemBrightness()
	{
		return systemBrightness;
	}

	public final int getBrightness()
	{
		return brightness;
	}
	
	/**
	 * Only stores the flag; it takes effect at the next onResume, where 0 applies the reader
	 * brightness.
	 */
	public final void setSystemBrightness(int value)
	{
		this.systemBrightness = value;
	}

	public final ScreenHelper getScreenHelper()
	{
		return screenHelper;
	}
	
}
