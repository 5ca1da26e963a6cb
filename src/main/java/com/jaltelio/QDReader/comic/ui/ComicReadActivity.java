/*
 * Hosts a comic reader screen: onCreate reads the book and chapter ids from the intent and the
 * stored orientation, brightness and wake-lock settings, then creates the page loader, a per-book
 * chapter loader and the shared loader factory, and hands the chapter loader this activity's
 * handler. Once chapters are available, showReaderView or showAllChapters builds a ComicScrollView
 * in landscape or a ComicPagerView in portrait over a flat list of page items and adds it to the
 * container. loadNextChapter and loadPreviousChapter grow that list in place by appending or
 * prepending a chapter's pages. Lifecycle methods apply brightness and the screen-off timeout on
 * resume, restore the captured system timeout and save the read record on pause, and keep a
 * broadcast receiver registered only between onStart and onStop. Missing chapters or empty page
 * lists are reported by sending message -1 to the handler.
 */
package com.jaltelio.QDReader.comic.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.loader.ComicLoaderFactory;
import com.jaltelio.QDReader.comic.loader.ComicPageLoader;
import com.jaltelio.QDReader.comic.manager.ComicHelper;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.ui.view.ComicPagerView;
import com.jaltelio.QDReader.comic.ui.view.ComicReaderView;
import com.jaltelio.QDReader.comic.ui.view.ComicScrollView;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.util.ReaderSettingsHelper;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Collection;

@SuppressLint({ "NewApi" })
public class ComicReadActivity extends BaseActivity
{
  private static final String TAG = ComicReadActivity.class.getSimpleName();
  public int bookId;
  // Loaded from BookStore when the intent carries a BookId; it is read by saveReadRecord, the
  // shelf prompt and the OpenBook tracking calls.
  public BookItem bookItem;
  public ComicChapterLoader chapterLoader;
  public int chapterId;
  public ComicLoaderFactory loaderFactory;
  public int loadProgress;
  // Book id used for chapter loading, unlocking and tracking: the QDBookId extra when no BookId is
  // given, otherwise bookItem.bookId, or 0 if neither yields one.
  public int qdBookId;
  public ComicReaderView readerView;
  // Captured from the outgoing reader view before it is replaced, stored in the read record, and
  // used as a position by loadNextChapter and toggleFullScreen.
  public int readingBookId;
  // Flat list of the pages on display. showReaderView assigns a chapter's own list here, so
  // loadNextChapter copies it before appending rather than changing that chapter's list.
  private ArrayList pageItems;
  private ComicPageLoader pageLoader;
  // Selects the reader view type: true builds a ComicScrollView, false a ComicPagerView.
  private boolean isLandscape;
  // "2" means landscape; null or any other value means portrait.
  private String orientationSetting;
  private LinearLayout contentContainer;
  private View rootView;
  private ProgressBar loadingBar;
  private int screenWidth;
  // Reduced by the status bar height while full screen is off, and reset to the full display
  // height when it is turned back on.
  private int screenHeight;
  private int rootWidth;
  private int rootHeight;
  private int statusBarHeight;
  // 1 while the window has FLAG_FULLSCREEN, 0 otherwise; toggleFullScreen switches between the
  // two.
  public int fullScreenMode = 1;
  // System screen-off timeout captured in onCreate, before onResume changes it, so that onPause
  // can write it back.
  private int screenOffTimeout;
  // Reader brightness level; setBrightness accepts only 1 to 10.
  private int brightness = 5;
  // When 0, onResume applies this activity's own brightness level instead of the system one.
  private int systemBrightness = 1;
  // Selects the onResume behaviour: 0 or 1 clears or sets keep-screen-on, and 2, 5 or 10 set a
  // timeout in minutes.
  private int wakeLockMode = 2;
  private ReaderSettingsHelper settingsHelper;
  public boolean isDataReady = false;
  public boolean isRefreshing = false;
  // When true, the next chapter merge jumps to the start of the loaded chapter and then clears the
  // flag.
  public boolean forceReload = false;
  private ComicReceiver receiver;
  // Receives message -1 whenever a chapter or its pages cannot be found in the methods below.
  public Handler handler = new ComicHandler(this);
  public static int sharedCounter;
  // Set while the login dialog is open so that openChapter shows it at most once until
  // onActivityResult gets request 100.
  private boolean isLoginShown = false;
  // Supplies the sort type for the loader factory, the page source for tracking, and the request
  // code and parameters for adding to the shelf.
  ComicReadConfig appConfig = new ComicReadConfig();

  // Static accessors such as this one take the activity as an argument and expose its private
  // state to code outside the instance.
  static int accessBrightness(ComicReadActivity activity)
  {
    return activity.brightness;
  }

  // Shows the pages of all chapters that the loader factory currently holds
  static void showAllChapters(ComicReadActivity activity)
  {
    // The chapters come from the factory's map, so the page order follows that map's iteration
    // order.
    Collection collection = activity.loaderFactory.getChapters().values();
    Logger.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    if ((collection != null) && (collection.size() != 0))
    {
      // The pages of every chapter are concatenated: for example, chapters holding 3 and 4 pages
      // give a list of 7 items.
      activity.pageItems = new ArrayList<>();
      for (ComicChapter chapter : (Collection<ComicChapter>) collection)
      {
        activity.pageItems.addAll(chapter.getComicItems());
      }
      if ((activity.pageItems != null) && (activity.pageItems.size() != 0))
      {
        // The page loader is stopped before its reader view is swapped, so it keeps no work aimed
        // at the old view.
        activity.pageLoader.stop();
        // The outgoing view's id is saved here because readerView is overwritten just below.
        if (activity.readerView != null)
          activity.readingBookId = activity.readerView.getBookId();
        if (activity.isLandscape)
        {
          activity.readerView = new ComicScrollView(activity);
        }
        else
        {
          activity.readerView = new ComicPagerView(activity);
        }
        // The loader, size, items and loader link are all set before init() is called on the new
        // view.
        activity.pageLoader.setReaderView(activity.readerView);
        activity.readerView.setSize(activity.screenWidth, activity.screenHeight);
        activity.readerView.setPageItems(activity.pageItems);
        activity.readerView.setPageLoader(activity.pageLoader);
        activity.readerView.init();
        // No view is removed here; onNewIntent, toggleOrientation and toggleFullScreen remove the
        // previous reader view before a new one is shown.
        activity.contentContainer.addView(activity.readerView, new RelativeLayout.LayoutParams(activity.screenWidth, activity.screenHeight));
        // The loading bar is hidden only once a reader view has been added.
        activity.loadingBar.setVisibility(View.INVISIBLE);
        // saveReadRecord does nothing while readerView is null, so it has to run after the new
        // view is assigned.
        activity.saveReadRecord();
        activity.trackEvent("OpenBook", String.valueOf(activity.bookItem.bookId), "", "OpenBook", String.valueOf(activity.bookItem.chapterId), activity.appConfig.pageSource);
      }
      else
      {
        activity.handler.sendEmptyMessage(-1);
      }
    }
    else
    {
      activity.handler.sendEmptyMessage(-1);
    }
  }

  static int accessSystemBrightness(ComicReadActivity activity)
  {
    return activity.systemBrightness;
  }

  static ReaderSettingsHelper accessSettingsHelper(ComicReadActivity activity)
  {
    return activity.settingsHelper;
  }

  static ComicPageLoader accessPageLoader(ComicReadActivity activity)
  {
    return activity.pageLoader;
  }

  static ProgressBar accessLoadingBar(ComicReadActivity activity)
  {
    return activity.loadingBar;
  }

  static void accessShowReaderView(ComicReadActivity activity, int cId)
  {
    activity.showReaderView(cId);
  }

  // Runs only for a book whose statusCode is -100, the same test tryPromptAddToShelf uses; the
  // request code is set to 508 before the request parameters are read for the shelf call.
  static void addToShelf(ComicReadActivity activity, DialogInterface dialog)
  {
    if (activity.bookItem.statusCode == -100)
    {
      activity.bookShelfListener = new ShelfAddCallback(activity, dialog);
      activity.appConfig.setRequestCode(508);
      activity.addBookToShelf(activity.bookItem.bookId, activity.bookItem.bookName, activity.bookItem.authorName, false, "", activity.bookItem.categoryName, activity.appConfig.getRequestParams(), "qd_comic");
    }
  }

  static LinearLayout accessContentContainer(ComicReadActivity activity)
  {
    return activity.contentContainer;
  }

  // Builds only dialog id 100, a confirm-or-cancel dialog whose two listeners are given this
  // activity.
  @Override
  protected Dialog onCreateDialog(int id)
  {
    AlertDialogBuilder builder = null;
    if (id == 100)
    {
      builder = new AlertDialogBuilder(this);
      builder.setTitle(getString(R.string.manhua_jiarushujia));
      builder.setMessage(getString(R.string.shifou_jiaru_shujia));
      builder.setPositiveButton(getString(R.string.queren), new ConfirmClickListener(this)).setNegativeButton(getString(R.string.quxiao), new CancelClickListener(this));
    }
    return builder.dialog;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The login screen (request 100) has closed, signed in or not, so a VIP chapter may ask again.
    if (requestCode == 100)
      this.isLoginShown = false;
    // Request code 0 means the unlock screen is returning. The returned
    // ChapterId is opened, falling back to the current chapter if the extra is absent.
    if ((requestCode == 0) && (resultCode == RESULT_OK))
      openChapter(data.getIntExtra("ChapterId", this.chapterId));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This matches the initial fullScreenMode of 1.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Read before onResume can change the system timeout, so the value restored in onPause is the
    // user's own.
    this.screenOffTimeout = getScreenOffTimeout();
    this.rootView = LayoutInflater.from(this).inflate(R.layout.comic_reader_viewpage_activity, null);
    setContentView(this.rootView);
    Intent intent = getIntent();
    // -1 means no BookId extra was passed; in that case bookItem is not loaded here.
    this.bookId = intent.getIntExtra("BookId", -1);
    if (this.bookId == -1)
    {
      this.qdBookId = intent.getIntExtra("QDBookId", 0);
    }
    else
    {
      // If BookStore has no such book, qdBookId stays at its previous value, which is 0 on a fresh
      // activity.
      this.bookItem = BookStore.getBook(this.bookId);
      if (this.bookItem != null)
        this.qdBookId = this.bookItem.bookId;
    }
    this.chapterId = intent.getIntExtra("ChapterId", 0);
    // Settings are scanned in order, so a key listed twice keeps its last value; a non-numeric
    // value for a numeric key throws NumberFormatException from parseInt.
    Object settings = BookStore.getSettings();
    for (int j = 0; j < ((ArrayList)settings).size(); j++)
    {
      SettingItem setting = (SettingItem)((ArrayList)settings).get(j);
      if (setting.key.equalsIgnoreCase("SettingScreenOrientation"))
      {
        this.orientationSetting = setting.value;
        continue;
      }
      if (setting.key.equalsIgnoreCase("SettingSystemBrightness"))
      {
        this.systemBrightness = Integer.parseInt(setting.value);
        continue;
      }
      if (setting.key.equalsIgnoreCase("SettingBrightness"))
      {
        this.brightness = Integer.parseInt(setting.value);
        continue;
      }
      if (!setting.key.equalsIgnoreCase("SettingWakeLock"))
        continue;
      this.wakeLockMode = Integer.parseInt(setting.value);
    }
    if (this.orientationSetting != null)
    {
      if (this.orientationSetting.equals("2"))
      {
        this.isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      else
      {
        this.isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    else
    {
      this.isLandscape = false;
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Reads rootView's measured size as well, so it must follow the setContentView call above.
    readDisplayMetrics();
    this.contentContainer = ((LinearLayout)findViewById(R.id.layoutContainer));
    this.loadingBar = ((ProgressBar)findViewById(R.id.pbLoad));
    this.settingsHelper = new ReaderSettingsHelper();
    // readerView is still null at this point; showReaderView later hands the loader a real view
    // through setReaderView.
    this.pageLoader = new ComicPageLoader(this, this.readerView);
    this.chapterLoader = ComicChapterLoader.create(this.qdBookId);
    this.loaderFactory = ComicLoaderFactory.getInstance();
    // The factory is obtained through getInstance and is re-initialised with this activity and the
    // configured sort type.
    this.loaderFactory.init(this, this.appConfig.getSortType());
    ComicHelper.getInstance().load(this, this.qdBookId);
    // The handler is attached last, after every field that the chapter loader's callbacks may
    // touch has been set.
    this.chapterLoader.setHandler(this.handler);
  }

  @Override
  protected void onDestroy()
  {
    if (this.readerView != null)
      this.readerView.release();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    this.bookId = intent.getIntExtra("BookId", -1);
    int newQdBookId;
    if (this.bookId == -1)
    {
      newQdBookId = intent.getIntExtra("QDBookId", 0);
    }
    else
    {
      this.bookItem = BookStore.getBook(this.bookId);
      if (this.bookItem != null)
        newQdBookId = this.bookItem.bookId;
      else
        newQdBookId = 0;
    }
    int newChapterId = intent.getIntExtra("ChapterId", 0);
    // The screen is rebuilt only when the book changes or the requested chapter is not in the
    // factory. For example, the same book with an already loaded chapter changes nothing, not even
    // chapterId.
    if ((newQdBookId != this.qdBookId) || (this.loaderFactory.getChapter(newChapterId) == null))
    {
      this.qdBookId = newQdBookId;
      this.chapterId = newChapterId;
      this.contentContainer.removeView(this.readerView);
      this.loadingBar.setVisibility(View.VISIBLE);
      // The chapter list of the book now asked for opens the chapter once it is there.
      this.chapterLoader = ComicChapterLoader.create(this.qdBookId);
      this.chapterLoader.setHandler(this.handler);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The reader view gets the first chance at each key; the default handling runs only if it
    // returns false.
    if ((this.readerView != null) && (this.readerView.onKeyDown(keyCode, event)))
      return true;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.settingsHelper.saveSettings(this);
    this.settingsHelper.applyWindow(getWindow());
    // Writes back the system timeout captured in onCreate, undoing any timeout set by onResume.
    setScreenOffTimeout(this.screenOffTimeout);
    saveReadRecord();
    trackEvent("PauseBook", String.valueOf(this.qdBookId), "", "PauseBook", String.valueOf(this.chapterId), this.appConfig.pageSource);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    if (this.readerView != null)
      this.readerView.prepareMenu();
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.systemBrightness == 0)
    {
      this.settingsHelper.applyBrightness(this, this.brightness);
    }
    this.settingsHelper.applyWindow(getWindow());
    // Each case value is a number of minutes: 2 gives 120000 ms, 5 gives 300000 ms and 10 gives
    // 600000 ms. Case 0 clears FLAG_KEEP_SCREEN_ON and case 1 sets it. Any other value
    // leaves the timeout untouched.
    switch (this.wakeLockMode)
    {
    case 0:
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      break;
    case 1:
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      break;
    case 2:
      setScreenOffTimeout(120000);
      break;
    case 5:
      setScreenOffTimeout(300000);
      break;
    case 10:
      setScreenOffTimeout(600000);
      break;
    default:
      break;
    }
    trackEvent("ResumeBook", String.valueOf(this.qdBookId), "", "ResumeBook", String.valueOf(this.chapterId), this.appConfig.pageSource);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Registering in onStart and unregistering in onStop means broadcasts are handled only while
    // the activity is visible.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.jaltelio.QDReader.ACTION_SHOW_COMIC");
    filter.addAction("com.jaltelio.QDReader.ACTION_SHOW_COMIC_FAIL");
    filter.addAction("com.jaltelio.QDReader.ACTION_CHAPTER_CHANGE ");
    filter.addAction("android.intent.action.BATTERY_CHANGED");
    this.receiver = new ComicReceiver(this, (byte) 0);
    registerReceiver(this.receiver, filter);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    unregisterReceiver(this.receiver);
    trackEvent("CloseBook", String.valueOf(this.qdBookId), "", "CloseBook", String.valueOf(this.chapterId), this.appConfig.pageSource);
  }

  // Reads the status bar height from the hidden internal dimension resource
  private static int getStatusBarHeight(Context context)
  {
    // Stays 0 if the reflective lookup fails for any reason; toggleFullScreen then subtracts
    // nothing from the height.
    int height = 0;
    try
    {
      Class dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimen = dimenClass.newInstance();
      int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
      height = context.getResources().getDimensionPixelSize(resourceId);
      Log.v("@@@@@@", "the status bar height is : " + height);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return height;
  }

  // Takes the size of the default display as it is when called, so the result follows the
  // orientation at that moment.
  private void readDisplayMetrics()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.screenWidth = metrics.widthPixels;
    this.screenHeight = metrics.heightPixels;
    this.rootWidth = this.rootView.getMeasuredWidth();
    this.rootHeight = this.rootView.getMeasuredHeight();
  }

  private void saveReadRecord()
  {
    // Nothing is saved until a reader view exists, so a book that never reached display writes no
    // record.
    if (this.readerView != null)
    {
      long now = System.currentTimeMillis();
      this.bookItem.lastReadTime = now;
      ComicChapter chapter = this.loaderFactory.getChapter(this.chapterId);
      // The chapter name is updated only when the factory has that chapter; the chapter id and
      // readingBookId are always written.
      if (chapter != null)
        this.bookItem.chapterName = chapter.chapterName;
      this.bookItem.chapterId = this.chapterId;
      this.bookItem.readingBookId = this.readingBookId;
      BookStore.saveReadRecord(this.bookItem);
    }
  }

  // Any exception from writing the system setting, such as a missing permission, is logged and the
  // timeout stays as it was.
  private void setScreenOffTimeout(int timeout)
  {
    try
    {
      Settings.System.putInt(getContentResolver(), "screen_off_timeout", timeout);
    }
    catch (Exception e)
    {
      Logger.log(e.getMessage());
    }
  }

  // Returns 0 when the setting cannot be read, and onPause will later write that 0 back.
  private int getScreenOffTimeout()
  {
    int timeout = 0;
    try
    {
      timeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
    }
    catch (Exception e)
    {
      Logger.log(e.getMessage());
    }
    return timeout;
  }

  // Shows a single chapter: the same view rebuild as showAllChapters, but pageItems becomes that
  // chapter's own page list, which drops any pages merged in earlier.
  private void showReaderView(int cId)
  {
    ComicChapter chapter = this.loaderFactory.getChapter(cId);
    if (chapter == null)
    {
      this.handler.sendEmptyMessage(-1);
    }
    else
    {
      Logger.log("showReaderView_testChapter" + chapter.chapterId + "/" + chapter.getComicItems().size());
      this.pageItems = chapter.getComicItems();
      if ((this.pageItems != null) && (this.pageItems.size() != 0))
      {
        this.pageLoader.stop();
        if (this.readerView != null)
          this.readingBookId = this.readerView.getBookId();
        if (this.isLandscape)
        {
          this.readerView = new ComicScrollView(this);
        }
        else
        {
          this.readerView = new ComicPagerView(this);
        }
        this.pageLoader.setReaderView(this.readerView);
        this.readerView.setSize(this.screenWidth, this.screenHeight);
        this.readerView.setPageItems(this.pageItems);
        this.readerView.setPageLoader(this.pageLoader);
        this.readerView.init();
        this.contentContainer.addView(this.readerView, new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight));
        this.loadingBar.setVisibility(View.INVISIBLE);
        saveReadRecord();
        trackEvent("OpenBook", String.valueOf(this.bookItem.bookId), "", "OpenBook", String.valueOf(this.bookItem.chapterId), this.appConfig.pageSource);
      }
      else
      {
        this.handler.sendEmptyMessage(-1);
      }
    }
  }

  // Appends the chapter's pages after the current ones and reloads the existing view without
  // rebuilding it.
  public final void loadNextChapter(int cId)
  {
    ComicChapter chapter = this.loaderFactory.getChapter(cId);
    if (chapter == null)
    {
      this.handler.sendEmptyMessage(-1);
    }
    else
    {
      Logger.log("Next_dbChapter" + chapter.chapterId + "/" + chapter.getComicItems().size());
      ArrayList chapterItems = chapter.getComicItems();
      if (chapterItems == null)
      {
        this.handler.sendEmptyMessage(-1);
      }
      else
      {
        // If every page is already present, nothing is appended, but the view is still reloaded
        // and repositioned below.
        if (!this.pageItems.containsAll(chapterItems))
        {
          this.pageItems = new ArrayList(this.pageItems);
          this.pageItems.addAll(chapterItems);
        }
        this.readerView.setPageItems(this.pageItems);
        this.readerView.reload();
        Logger.log("" + this.forceReload);
        if (this.forceReload)
        {
          int position = this.readerView.getPagePosition(cId);
          this.readerView.setPosition(position);
          this.forceReload = false;
        }
        else
        {
          // Otherwise the adapter is told to stay on readingBookId at the current position, so
          // appending does not move the reader.
          this.readerView.getAdapter().setCurrentItem(this.readingBookId, this.readerView.getCurrentPosition());
        }
        this.readerView.reset();
        // Resets the progress counter so that a later load starts again from 0.
        this.loadProgress = 0;
        this.toastWrapper.showToast(this, "加载完成", Toast.LENGTH_SHORT);
      }
    }
  }

  public final void loadPreviousChapter(int cId)
  {
    // The chapter being read is saved before anything changes, because prepending shifts every
    // index after it.
    int currentChapterId = this.chapterId;
    ComicChapter chapter = this.loaderFactory.getChapter(cId);
    if (chapter == null)
    {
      Logger.log("Pre_dbChapter" + cId);
      this.handler.sendEmptyMessage(-1);
    }
    else
    {
      ArrayList chapterItems = chapter.getComicItems();
      if (chapterItems == null)
      {
        this.handler.sendEmptyMessage(-1);
      }
      else
      {
        // The view is reloaded only when pages were actually prepended.
        if (!this.pageItems.containsAll(chapterItems))
        {
          // Prepend the previous chapter's pages to a copy of its list
          ArrayList merged = new ArrayList(chapterItems);
          // For example, with chapter pages [a, b] and current pages [c, d], merged becomes [a, b,
          // c, d]. addAll returns false when pageItems is empty, and pageItems is then left as it
          // was.
          if (merged.addAll(this.pageItems))
            this.pageItems = merged;
          this.readerView.setPageItems(this.pageItems);
          this.readerView.reload();
        }
        Logger.log("" + this.forceReload);
        if (this.forceReload)
        {
          int position = this.readerView.getPagePosition(cId);
          this.readerView.setPosition(position);
          this.forceReload = false;
        }
        else
        {
          // After prepending a 5-page chapter, the current chapter starts at index 5 instead of 0,
          // so its position is looked up again to keep the reader on it.
          int position = this.readerView.getPagePosition(currentChapterId);
          this.readerView.setPosition(position);
          this.readerView.getAdapter().setCurrentItem(this.readerView.getCurrentPosition());
        }
        this.readerView.refresh();
        this.loadProgress = 0;
        this.toastWrapper.showToast(this, "加载完成", Toast.LENGTH_SHORT);
      }
    }
  }

  // Switches orientation, stores the choice and rebuilds the reader after a delay.
  public final void toggleOrientation()
  {
    // Portrait flips to landscape and stores "2".
    // Otherwise it stores "1", matching the values read in onCreate.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      this.isLandscape = true;
      this.orientationSetting = "2";
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    else
    {
      this.isLandscape = false;
      this.orientationSetting = "1";
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Stored so that onCreate picks the same orientation on the next launch.
    SettingsStore.setValue("SettingScreenOrientation", this.orientationSetting);
    readDisplayMetrics();
    this.contentContainer.removeView(this.readerView);
    this.loadingBar.setVisibility(View.VISIBLE);
    // ReloadRunnable runs 500 ms later on a Handler made on this thread; until then the old view
    // is gone and the loading bar is shown.
    new Handler().postDelayed(new ReloadRunnable(this), 500L);
  }

  public final void exitReader()
  {
    this.pageLoader.stop();
    saveReadRecord();
    // When the shelf prompt is posted, the rest of the exit is left to that prompt.
    if (!tryPromptAddToShelf())
    {
      String noticeUpdate = SettingsStore.getValue("SettingNoticeUpdate", "1");
      // Finishes when the status text equals that literal, the update-notice setting (default "1")
      // is anything other than "1", freeFlag is non-zero, or bookId is not positive. Otherwise the
      // page loader prefetches and the activity stays open.
      if (((this.bookItem != null) && (this.bookItem.statusText != null) && (this.bookItem.statusText.equals("已经完本"))) || (!noticeUpdate.equalsIgnoreCase("1")) || (this.bookItem.freeFlag != 0) || (this.bookItem.bookId <= 0))
      {
        this.pageLoader.stop();
        finish();
      }
      else
      {
        this.pageLoader.prefetch();
      }
      trackEvent("readMenu", "", "", "back", "", this.appConfig.pageSource);
    }
  }

  public final boolean tryPromptAddToShelf()
  {
    // A statusCode of -100 is the only case that posts the prompt and returns true.
    if (this.bookItem.statusCode == -100)
    {
      this.handler.post(new ShelfPromptRunnable(this));
      return true;
    }
    return false;
  }

  public final void openChapter(int cId)
  {
    ComicChapter c = this.chapterLoader.getChapter(cId);
    // Reduces to: the chapter is vip 1 and either no one is signed in or buy is 0. For example,
    // vip 1 and buy 1 with a user signed in goes straight to loadChapter.
    if (((!isLoginRequired()) && (c.vip == 1)) || ((isLoginRequired()) && (c.vip == 1) && (c.buy == 0)))
    {
      if (isLoginRequired())
      {
        Intent intent = new Intent(this, ComicUnLockActivity.class);
        intent.putExtra("QDBookId", this.qdBookId);
        intent.putExtra("ChapterId", cId);
        // Request code 0 is handled in onActivityResult, which opens the chapter id the unlock
        // screen returns.
        startActivityForResult(intent, 0);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
      }
      else
      {
        this.toastWrapper.showToast(this, getString(R.string.denglu_shixiao_chongxin), Toast.LENGTH_SHORT);
        // The pending callback is stored so that it can resume the open after login.
        this.pendingCallback = new LoginRunnable(this);
        // The login dialog opens once until it closes; onActivityResult clears isLoginShown then.
        if (!this.isLoginShown)
        {
          this.isLoginShown = true;
          showLoginDialog();
        }
      }
    }
    else
    {
      this.loaderFactory.loadChapter(this.qdBookId, cId);
    }
  }

  /** Whether a user is signed in, so that a vip chapter can be unlocked rather than signed in for. */
  public final boolean isLoginRequired()
  {
    return HttpClientHolder.isLoggedIn(this);
  }

  public final ComicReaderView getReaderView()
  {
    return this.readerView;
  }

  public final void setReadingBookId(int readingBookId)
  {
    this.readingBookId = readingBookId;
  }

  public final ComicPageLoader getPageLoader()
  {
    return this.pageLoader;
  }

  public final int getSystemBrightness()
  {
    return this.systemBrightness;
  }

  public final int getBrightness()
  {
    return this.brightness;
  }

  public final void setSystemBrightness(int systemBrightness)
  {
    this.systemBrightness = systemBrightness;
  }

  public final ReaderSettingsHelper getSettingsHelper()
  {
    return this.settingsHelper;
  }

  public final void setBrightness(int brightness)
  {
    // Values outside 1 to 10 are ignored without any effect, so 0 or 11 changes nothing. An
    // accepted value is stored, then applied to the window.
    if ((brightness > 0) && (brightness <= 10))
    {
      this.brightness = brightness;
      SettingsStore.setValue("SettingBrightness", Integer.toString(this.brightness));
      this.settingsHelper.applyBrightness(this, this.brightness);
      this.settingsHelper.applyWindow(getWindow());
    }
  }

  public final void toggleFullScreen()
  {
    if (this.fullScreenMode == 1)
    {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.statusBarHeight = getStatusBarHeight(this);
      SettingsStore.setValue("SettingFullScreen", "0");
      this.fullScreenMode = 0;
      // For example, a 1920-pixel display with a 63-pixel status bar leaves 1857 pixels for the
      // reader view.
      this.screenHeight -= this.statusBarHeight;
    }
    else
    {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      SettingsStore.setValue("SettingFullScreen", "1");
      this.fullScreenMode = 1;
      // Restores the full display height instead of adding the status bar height back, so any
      // earlier reduction is undone.
      this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    }
    this.contentContainer.removeView(this.readerView);
    // Rebuilds only the current chapter, so pages merged in by next or previous loads are no
    // longer shown.
    showReaderView(this.chapterId);
    // showReaderView read readingBookId from the outgoing view, so the new view is placed at that
    // value.
    this.readerView.setPosition(this.readingBookId);
  }

  public static int getSharedCounter()
  {
    return sharedCounter;
  }
}
