/*
 * Runs the book reading screen. It resolves a Book from the launching intent, either a file URI or
 * a book key extra, and checks storage. It then builds a page provider, a page renderer and a view
 * group and sets them as content. Lifecycle methods come in pairs: onCreate and onResume change
 * the system brightness mode and screen-off timeout and register receivers, while onPause and
 * onDestroy restore those settings, store reading status and unregister. Static callers and other
 * threads reach the activity through the static messageHandler, which onCreate creates. Chapter
 * turns, volume-key paging, the menu popup, orders and text-to-speech all work through the
 * pageProvider and viewGroup fields.
 */
package com.quararex.cloudary.bookreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.appwidget.AppWidgetRequests;
import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.ChapterChange;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadObserver;
import com.quararex.cloudary.order.OrderLauncher;
import com.quararex.cloudary.order.OrderStarter;
import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.push.DailyWorks;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.BitmapUtils;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.BookReaderDialog;
import com.quararex.cloudary.widget.ReaderHelperPopup;
import com.quararex.tts.service.TtsConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimerTask;

import unnamed.BookListManager;
import unnamed.CacheStates;
import unnamed.ExecutorHelper;
import unnamed.StatPreference;
import unnamed.TtsManager;

/**
 * Also observes downloads: it is added to the download manager in onCreate and removed in
 * onDestroy.
 */
public class BookReaderActivity extends Activity
    implements DownloadObserver
{

    /**
     * Shared by all instances and set in onCreate. Static senders such as sendEnableMessage check
     * it for null, so they do nothing before a reader has been created.
     */
    public static Handler messageHandler = null;
    /**
     * Fixed to RGB_565 in the static block.
     */
    public static final android.graphics.Bitmap.Config bitmapConfig;
    public static Context appContext = null;
    /**
     * Created and bound in onCreate. stopTTService and onDestroy stop and release its call under
     * the tag "BookReaderActivity".
     */
    public static TtsManager ttManager;
    /**
     * Set false by onPause, and by openTailRecommend when a view group exists. Set true by
     * onCreate and onResume.
     */
    public static boolean isActive = true;
    public static boolean isFlagI = false;
    public static boolean isVisible = true;
    public String recId;
    public String recPos;
    public String referPage;
    public String referPosition;
    /**
     * Maps chapter id to ChapterChange and is filled by loadChangedChapters. It is null when the
     * query returns no cursor.
     */
    public SparseArray changedChapters;
    public boolean hasChangedOrder;
    public boolean hasDeletedChapters;
    protected Dialog dialog;
    private BookReaderMenuView menuPopup;
    private SharedPreferences prefs;
    /**
     * System screen-off timeout read in onCreate and written back in onPause, because onResume
     * overwrites the system value through setScreenTimeout.
     */
    private int originalScreenTimeout;
    private TimerTask timerTask;
    private ProgressDialog progressDialog;
    /**
     * Created lazily through ReaderViewFactory from book.typeCode wherever it is found null.
     * onNewIntent replaces it for the new book.
     */
    BaseBookReader pageProvider;
    private BookReaderDialog readerDialog;
    private long startTime;
    public ActivityHelper baseHelper;
    /**
     * Current chapter-list task. loadChapters cancels it before starting another.
     */
    public ChapterListLoadTask loadTask;
    /**
     * Replaced on every setupLayout call.
     */
    public BookReaderViewGroup viewGroup;
    /**
     * Kept across setupLayout calls and only resized. onNewIntent clears it so a new renderer is
     * built.
     */
    public PageRenderer pageView;
    private FrameLayout rootLayout;
    public boolean isPageInit;
    public boolean openingChapter;
    public int chapterTotalCount;
    public boolean isFirstLoad;
    public boolean needsRefresh;
    public boolean hasShownDialog;
    public boolean isPaused;
    public boolean isSystemBrightness;
    /**
     * Brightness on the 0 to 255 scale. The default 153 maps to a window brightness of 153 / 255 =
     * 0.6.
     */
    public int brightness;
    public int defaultOrientation;
    /**
     * While true, the volume keys do not turn pages.
     */
    public boolean isSpeaking;
    boolean isPendingRefresh;
    public boolean isOnlineChapter;
    public boolean isRequestedOnline;
    public boolean isOnlineMode;
    public boolean isDisplayed;
    public ReaderHelperPopup tipPopup;
    public float readProgress;
    /**
     * Both start at -111.
     */
    public int pendingChapterIndex;
    public int pendingPageIndex;
    /**
     * Guards onResume so the delayed ReaderInitRunnable is posted only once per activity instance.
     */
    boolean hasStartedLoad;
    public boolean isFromReadHistory;
    public boolean isMenuEnabled;
    public boolean isUserPaused;
    /**
     * Orientation value used by setupLayout and the menu. onConfigurationChanged sets 0 for
     * landscape and 1 for portrait, matching the ActivityInfo constants.
     */
    private int screenOrientation;
    /**
     * Set by toggleOrientation and cleared at the end of onConfigurationChanged. While it is set,
     * the provider seeks back to its start position after the layout is rebuilt.
     */
    private boolean isOrientationChanging;
    /**
     * Track the font-setting and more-setting views. Back, onNewIntent and onMenuOpened check
     * these flags so those views slide out before anything else happens.
     */
    private boolean isCenterAnimPending;
    private boolean isRightAnimPending;
    private boolean isReserved;
    public boolean isSyncPending;
    private PowerManager powerManager;
    /**
     * Held only from setScreenTimeout(4) until the next setScreenTimeout call or onPause.
     */
    private android.os.PowerManager.WakeLock wakeLock;
    Book book;
    boolean isBookLoaded;
    public boolean isTtsPaused;
    public boolean isChapterChanged;
    /**
     * All receivers are created once per instance in the constructor. cloudaryReceiver is the one
     * registered in onResume and unregistered in onPause; the others live from onCreate to
     * onDestroy.
     */
    private BroadcastReceiver finishPageReceiver;
    private BroadcastReceiver ttsReceiver;
    private BroadcastReceiver cloudaryReceiver;
    private BroadcastReceiver syncReceiver;
    private BroadcastReceiver cloudaryReceiver2;
    public BroadcastReceiver batteryReceiver;

    static 
    {
        bitmapConfig = android.graphics.Bitmap.Config.RGB_565;
        appContext = null;
        ttManager = null;
        isActive = true;
        isFlagI = false;
        isVisible = true;
    }

    public BookReaderActivity()
    {
        viewGroup = null;
        pageView = null;
        rootLayout = null;
        isPageInit = false;
        chapterTotalCount = 0;
        isFirstLoad = false;
        needsRefresh = true;
        hasShownDialog = false;
        isPaused = false;
        isSystemBrightness = false;
        brightness = 153;
        defaultOrientation = -1;
        isSpeaking = false;
        isPendingRefresh = false;
        isOnlineChapter = false;
        isRequestedOnline = false;
        isOnlineMode = false;
        isDisplayed = false;
        tipPopup = null;
        readProgress = 0.0F;
        pendingChapterIndex = -111;
        pendingPageIndex = -111;
        hasStartedLoad = false;
        isFromReadHistory = false;
        isMenuEnabled = false;
        isUserPaused = false;
        screenOrientation = 1;
        isOrientationChanging = false;
        isCenterAnimPending = false;
        isRightAnimPending = false;
        isReserved = false;
        isSyncPending = false;
        powerManager = null;
        wakeLock = null;
        book = null;
        isBookLoaded = false;
        isTtsPaused = false;
        isChapterChanged = false;
        // Each receiver gets this activity so it can act on the reader's fields.
        finishPageReceiver = new FinishActivityReceiver(this);
        ttsReceiver = new TtsStateReceiver(this);
        cloudaryReceiver = new NotifyTypeReceiver(this);
        syncReceiver = new ReloadReceiver(this);
        cloudaryReceiver2 = new PlaybackRefreshReceiver(this);
        batteryReceiver = new BatteryReceiver(this);
    }

    /**
     * Starts the tail-recommendation screen for the given chapter, passing the book key, author
     * name and book status as extras. isActive is cleared first when the view group exists.
     */
    static void openTailRecommend(BookReaderActivity activity, int chapterId)
    {
        Intent intent = new Intent(activity, PageReadTailRecommend.class);
        intent.putExtra("rpidbookid", activity.book.bookKey);
        intent.putExtra("chapterid", chapterId);
        intent.putExtra("authorname", activity.book.authorName);
        intent.putExtra("bookstatus", activity.book.bookStatus);
        if (activity.viewGroup != null)
            isActive = false;
        activity.startActivity(intent);
    }

    /**
     * Shows the given message and marks the reader as speaking, which stops volume-key paging
     * until stopSpeaking.
     */
    static void onSpeakStarted(BookReaderActivity activity, String message)
    {
        UiUtil.showShortToast(activity, message);
        activity.isSpeaking = true;
    }

    /**
     * With inBackground set, a ChapterSyncThread refreshes the chapter list. Otherwise the list is
     * reread synchronously from ReaderSettings for the current account and book. It is handed to
     * the provider with the current chapter id so the position is kept, pushed into the chapter
     * list adapter, and the current page is refreshed. The menu's chapter data is prepared again
     * in both cases.
     */
    static void updateChapters(BookReaderActivity activity, boolean inBackground)
    {
        if (inBackground)
        {
            new ChapterSyncThread(activity).start();
        } else
        {
            ArrayList list = ReaderSettings.getInstance().queryChapters(UserAccount.getSdid(), activity.book.bookKey);
            activity.pageProvider.onPagesLoaded(list, activity.pageProvider.getCurrentChapterId());
            activity.viewGroup.chapterView.chapterAdapter.setChapters(activity.pageProvider.chapters);
            messageHandler.sendEmptyMessage(1048);
            if (activity.pageProvider == null)
                activity.pageProvider = ReaderViewFactory.createReaderView(activity.book.typeCode, activity);
            activity.pageProvider.refreshCurrent();
        }
        activity.getMenuPopup().prepareChapter();
    }

    // -1001 turns to the previous chapter, -1000 to the next one
    static void turnChapter(BookReaderActivity activity, int direction)
    {
        // Both branches end by marking the provider for redraw, drawing synchronously in the
        // current page mode and copying the renderer's progress into the menu. An IOException
        // skips whatever follows it in the branch.
        switch (direction)
        {
        case -1001:
            try
            {
                // For typeCode 0 the provider resets its range start and lays out again. When
                // canLayout then reports false, the current progress is kept in readProgress;
                // otherwise the page is flagged for redraw.
                if (activity.book.typeCode == 0)
                {
                    activity.pageProvider.rangeStart = 0;
                    activity.pageProvider.onLayout();
                    if (!activity.pageProvider.canLayout())
                        activity.readProgress = activity.pageView.getProgressPercent();
                    else
                        activity.pageProvider.needsRedraw = true;
                } else
                if (activity.pageProvider.getSafeIndex() <= 0)
                {
                    // Already at safe index 0 or below: a toast is shown, the progress is kept,
                    // and no chapter is opened.
                    UiUtil.showShortToast(activity, "\u5df2\u7ecf\u662f\u7b2c\u4e00\u7ae0");
                    activity.readProgress = activity.pageView.getProgressPercent();
                } else
                if (activity.pageProvider.chapters.size() > 0 && activity.pageProvider.getSafeIndex() > 0)
                {
                    // Opens the previous chapter from offset 0. For example, safe index 4 opens
                    // index 3.
                    activity.pageProvider.checkRange(0L, activity.pageProvider.getSafeIndex() - 1);
                }
                activity.pageProvider.needsRedraw = true;
                activity.viewGroup.drawPageSync(activity.viewGroup.pageMode);
                float f = activity.pageView.getProgressPercent();
                activity.getMenuPopup().setProgress(f);
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            break;

        case -1000:
            try
            {
                if (activity.book.typeCode == 0)
                {
                    // The current mark is copied to lastMarkStart before isPageable runs.
                    activity.pageProvider.lastMarkStart = activity.pageProvider.markStart;
                    if (!activity.pageProvider.isPageable())
                    {
                        // The last chapter is reached when size - 1 <= safe index, for example 10
                        // chapters with safe index 9. A toast is shown unless bookStatus is 1, or
                        // is 0 for a special-type book; in those cases the current chapter is
                        // refreshed instead.
                        if (activity.pageProvider.chapters.size() - 1 <= activity.pageProvider.getSafeIndex())
                        {
                            if (activity.book.bookStatus != 1 && (activity.book.bookStatus != 0 || !activity.book.isSpecialType()))
                                UiUtil.showShortToast(activity, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u7ae0");
                            else
                                activity.pageProvider.refreshCurrent();
                        }
                        activity.readProgress = activity.pageView.getProgressPercent();
                    }
                } else
                if (activity.pageProvider.chapters != null && activity.pageProvider.chapters.size() - 1 <= activity.pageProvider.getSafeIndex())
                {
                    // The same last-chapter test applies to other book types, but it always shows
                    // the toast.
                    UiUtil.showShortToast(activity, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u7ae0");
                    activity.readProgress = activity.pageView.getProgressPercent();
                } else
                if (activity.pageProvider.chapters.size() - 1 > activity.pageProvider.getSafeIndex())
                {
                    // Opens the next chapter from offset 0. For example, safe index 4 of 10
                    // chapters opens index 5.
                    activity.pageProvider.checkRange(0L, activity.pageProvider.getSafeIndex() + 1);
                }
                activity.pageProvider.needsRedraw = true;
                activity.viewGroup.drawPageSync(activity.viewGroup.pageMode);
                float f1 = activity.pageView.getProgressPercent();
                activity.getMenuPopup().setProgress(f1);
            }
            catch (IOException ioexception1)
            {
                ioexception1.printStackTrace();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Reads this book's chapters marked deleted or reordered from t_chapter into changedChapters,
     * then sets hasDeletedChapters and hasChangedOrder from the combined flags. This method only
     * ever sets the two flags and never clears them.
     */
    public final void loadChangedChapters()
    {
        if (book != null)
        {
            String bookKey = book.getBookKey();
            SparseArray array = null;
            // Single quotes in the key are doubled so the key stays inside the SQL string literal.
            // The two comparison columns come back as 1 or 0.
            String sql = "select chapter_id ,(is_deleted =1),(is_changed_order=1) from t_chapter where rpid_bookid = '" + String.valueOf(bookKey).replace("'", "''") + "' and (is_changed_order = 1 or is_deleted = 1)";
            Cursor cursor = DatabaseUtil.rawQuery2(sql);
            if (cursor != null)
            {
                array = new SparseArray(cursor.getCount());
                while (cursor.moveToNext())
                {
                    ChapterChange change = new ChapterChange();
                    change.chapterId = cursor.getInt(0);
                    // A chapter that is both deleted and reordered is recorded as type 1,
                    // deletion.
                    if (cursor.getInt(1) == 1)
                        change.changeType = 1;
                    else
                    if (cursor.getInt(2) == 1)
                        change.changeType = 2;
                    array.put(change.chapterId, change);
                }
                cursor.close();
            }

            changedChapters = array;
            // The branches below read the combined flags as 1 for deletions only, 2 for order
            // changes only and 3 for both.
            int k = ChapterChange.getChangeFlags(changedChapters);
            if (k > 0)
            {
                if (k == 1)
                    hasDeletedChapters = true;
                else
                if (k == 2)
                    hasChangedOrder = true;
                else
                if (k == 3)
                {
                    hasChangedOrder = true;
                    hasDeletedChapters = true;
                }
            }
        }
    }

    /**
     * The book is resolved from the intent first. The activity finishes without registering
     * anything when no book results, when storage is not mounted, or when a special-type book
     * finds less than 50 of DensityUtil's free-space units. Otherwise the steps run in order: bind
     * TTS, register receivers, create the handler, apply brightness and orientation, build the
     * layout, then load the content. setupLayout and loadBookContent rely on the book and provider
     * set up before them.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        CloudaryApplication.getInstance().getDownloadManager().addObserver((DownloadObserver)this);
        isActive = true;
        powerManager = (PowerManager)getSystemService("power");
        // The wake lock is acquired only by setScreenTimeout(4).
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "BookReader");
        loadBookFromIntent(getIntent());
        if (book == null)
        {
            finish();
        } else
        if (!DensityUtil.isSdCardMounted())
        {
            UiUtil.showShortToast(this, getString(R.string.not_exist_local_book));
            finish();
        } else
        if (book.isSpecialType() && DensityUtil.getSdFreeSpace() < 50L)
        {
            UiUtil.showShortToast(this, getString(R.string.toast_sd_low_memory));
            finish();
        } else
        {
            ttManager = TtsManager.create(this, "BookReaderActivity");
            ttManager.bindTtsService();
            IntentFilter intentfilter = new IntentFilter(ttManager.getUserId());
            // The filter matches the TTS manager's user id as an action, plus the TTS event and
            // status actions.
            intentfilter.addAction(TtsConstants.ACTION_TTS_EVENT);
            intentfilter.addAction(TtsConstants.ACTION_TTS_STATUS);
            registerReceiver(ttsReceiver, intentfilter);
            registerReceiver(finishPageReceiver, new IntentFilter("INTENT_ACTION_FINISH_PAGE"));
            // cloudaryReceiver2 and syncReceiver both listen for "cloudary"; cloudaryReceiver
            // joins them in onResume.
            registerReceiver(cloudaryReceiver2, new IntentFilter("cloudary"));
            registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            registerReceiver(syncReceiver, new IntentFilter("cloudary"));
            baseHelper = new ActivityHelper(getApplicationContext());
            baseHelper.setEnabled(true);
            baseHelper.logActivityCreate(this);
            prefs = CloudaryApplication.getDefaultPrefs();
            // Must exist before onResume, which sends message 1038 through it without a null
            // check.
            messageHandler = new Handler(new BookReaderMessageHandler(this));
            try
            {
                // Kept so onPause can restore the system timeout. If the setting is missing, the
                // field stays 0.
                originalScreenTimeout = android.provider.Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            }
            catch (android.provider.Settings.SettingNotFoundException settingnotfoundexception)
            {
                settingnotfoundexception.printStackTrace();
            }
            // The system mode and level are captured before anything changes them. onPause
            // restores the mode from isSystemBrightness.
            isSystemBrightness = isBrightnessModeAuto(getContentResolver());
            brightness = getSystemBrightness(getContentResolver());
            // With the reader's auto-brightness option on, a system already in auto mode stays in
            // auto. Otherwise the captured system level is applied to this window only; for
            // example, 153 gives 0.6.
            if (ReaderPreferences.getInstance().isAutoBrightness())
            {
                if (isSystemBrightness)
                    setBrightnessModeAuto(getContentResolver());
                else
                {
                    float f = brightness;
                    android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
                    layoutparams.screenBrightness = f / 255F;
                    getWindow().setAttributes(layoutparams);
                }
            } else
            {
                getContentResolver();
                // With the option off, the system is switched to manual mode and the saved
                // Bright_strength (default 153) is applied to the window.
                setBrightnessModeManual();
                int i = getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).getInt("Bright_strength", 153);
                if (getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).getInt("Bright_strength", 153) >= 0)
                {
                    android.view.WindowManager.LayoutParams layoutparams2 = getWindow().getAttributes();
                    layoutparams2.screenBrightness = i / 255F;
                    getWindow().setAttributes(layoutparams2);
                } else
                {
                    // A negative stored value falls back to 0.6, and 153 is written back; on the 0
                    // to 255 scale that is the same brightness.
                    android.view.WindowManager.LayoutParams layoutparams1 = getWindow().getAttributes();
                    layoutparams1.screenBrightness = 0.6F;
                    getWindow().setAttributes(layoutparams1);
                    android.content.SharedPreferences.Editor editor = getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).edit();
                    editor.putInt("Bright_strength", 153);
                    editor.commit();
                }
            }
            // The saved orientation is applied before the layout is built, so the first layout
            // uses the matching screen size.
            screenOrientation = ReaderPreferences.getInstance().getCustomOrient();
            setRequestedOrientation(screenOrientation);
            setupLayout(screenOrientation, false);
            loadBookContent(book);
            String bookKey = book.getBookKey();
            // Timing started here is ended in onDestroy with the same book key.
            StatPreference.getInstance().startTiming(bookKey);
            StatPreference.getInstance();
            StatPreference.countReaderOpen();
            // typeCode 1 is the type loadBookFromIntent gives to books opened from a file URI.
            if (1 == book.typeCode)
            {
                StatPreference.getInstance();
                StatPreference.countLocalBookOpen();
            }
            // Start of the reading session, reported from onDestroy.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Reuses the activity for another book. Every open popup, menu, selection and pending
     * slide-out is closed at once, as the back key would close them one by one. The book is then
     * reread from the new intent, and a new provider, renderer and layout are built before loading
     * and restarting the timing.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        needsRefresh = true;
        if (tipPopup != null)
        {
            tipPopup.dismiss();
            tipPopup = null;
        }
        if (viewGroup.getCurrentScreen() != 1 && viewGroup.scroller.isFinished())
            viewGroup.setCurrentScreen(1);
        if (getMenuPopup().settingPopup != null && getMenuPopup().settingPopup.isShowing())
            getMenuPopup().settingPopup.dismiss();
        if (getMenuPopup().isShowing())
            getMenuPopup().hideAllMenus();
        if (viewGroup.getDecorator(viewGroup.pageMode).isSelectionActive())
            viewGroup.getDecorator(viewGroup.pageMode).endSelection(true);
        if (isCenterAnimPending)
        {
            startViewAnimation(getMenuPopup().fontSettingView, R.anim.scale_out_center);
            getMenuPopup().fontSettingView.setVisibility(View.GONE);
            isCenterAnimPending = false;
        }
        if (isRightAnimPending)
        {
            startViewAnimation(getMenuPopup().moreSetting, R.anim.right_out);
            getMenuPopup().moreSetting.setVisibility(View.GONE);
            isRightAnimPending = false;
        }
        loadBookFromIntent(intent);
        // For typeCode 0, a BookPageFactory provider first cancels its page source, so loading for
        // the old book stops before the provider is replaced.
        if (book.typeCode == 0)
        {
            if (pageProvider == null)
                pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
            if (pageProvider instanceof BookPageFactory)
            {
                if (pageProvider == null)
                    pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
                ((BookPageFactory)pageProvider).cancelPageSource();
            }
        }
        // Always a new provider. Clearing pageView makes setupLayout build a fresh PageRenderer
        // bound to it instead of resizing the old one.
        pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
        pageView = null;
        setupLayout(screenOrientation, false);
        loadBookContent(book);
        String bookKey = book.getBookKey();
        StatPreference.getInstance().startTiming(bookKey);
        StatPreference.getInstance();
        StatPreference.countReaderOpen();
        if (1 == book.typeCode)
        {
            StatPreference.getInstance();
            StatPreference.countLocalBookOpen();
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the layout for the requested orientation and saves it in ReaderPreferences so the
     * next onCreate restores it. Requested orientations other than landscape and portrait rebuild
     * nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        boolean orientationChanged = true;
        super.onConfigurationChanged(configuration);
        ReaderPreferences.getInstance().setCustomOrient(getRequestedOrientation());
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            // Cached bitmaps were sized for the previous orientation.
            BitmapUtils.bitmapCache.clear();
            // orientationChanged stays true only when the orientation actually changed; only then does
            // setupLayout rebuild the menu popup for the new size.
            if (screenOrientation == 0)
                orientationChanged = false;
            screenOrientation = 0;
            setupLayout(screenOrientation, orientationChanged);
            // Only after toggleOrientation: the provider seeks to its start position so the
            // rebuilt page begins where the old one did.
            if (isOrientationChanging)
                pageProvider.onSeek(pageProvider.getStartPos(), false);
            viewGroup.drawPageSync(viewGroup.pageMode);
        } else
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            BitmapUtils.bitmapCache.clear();
            if (screenOrientation == 1)
                orientationChanged = false;
            screenOrientation = 1;
            setupLayout(screenOrientation, orientationChanged);
            if (isOrientationChanging)
                pageProvider.onSeek(pageProvider.getStartPos(), false);
            viewGroup.drawPageSync(viewGroup.pageMode);
        }
        isOrientationChanging = false;
    }

    /**
     * Two sources. A file URI resolves a local book by its path, or creates one. Otherwise the
     * "rpid_bookid" extra names a stored book, and the remaining extras fill the referral and
     * online fields. When that extra is missing, the activity finishes and book keeps its previous
     * value.
     */
    private void loadBookFromIntent(Intent intent)
    {
        Uri uri = intent.getData();
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("file"))
        {
            String path = uri.getPath();
            String sdid = UserAccount.getSdid();
            ReaderSettings.getInstance();
            book = ReaderSettings.queryOneBookFromBookSavePath(path);
            if (book == null)
            {
                Log.d("BookReaderActivity", "onshelf new");
                book = new Book();
                book.extraText = path;
                book.bookName = DensityUtil.getFileName(path);
                book.description = DensityUtil.getFileSummary(path);
                book.parcelSeq = System.currentTimeMillis();
                // A new local book gets the key "local-txt-" plus the current milliseconds and
                // typeCode 1. It is saved for the current account, so opening the same path again
                // finds it by its save path.
                book.bookKey = (new StringBuilder("local-txt-")).append(System.currentTimeMillis()).toString();
                book.authorName = getText(R.string.txt_local_author).toString();
                book.categoryUdid = 0;
                book.typeCode = 1;
                ReaderSettings.getInstance();
                ReaderSettings.addOneBookFromBookDetail(sdid, book);
            } else
            {
                Log.d("BookReaderActivity", "onshelf already");
            }
            // Reset for both found and newly created local books.
            book.countA = 0;
        } else
        {
            String bookKey = intent.getStringExtra("rpid_bookid");
            if (bookKey == null)
            {
                UiUtil.showShortToast(this, getString(R.string.fetch_bookinfo_fail));
                finish();
            } else
            {
                ReaderSettings.getInstance();
                book = ReaderSettings.getBook(bookKey);
                isRequestedOnline = intent.getBooleanExtra(CacheStates.nullKey, false);
                chapterTotalCount = intent.getIntExtra("chaptertotalcount", 0);
                isOnlineChapter = intent.getBooleanExtra("isonlinechapter", false);
                isFromReadHistory = intent.getBooleanExtra("isfromreadhistory", false);
                referPage = intent.getStringExtra("REFERPAGE");
                referPosition = intent.getStringExtra("REFERPOSITION");
                recId = intent.getStringExtra("RECID");
                recPos = intent.getStringExtra("RECPOS");
                // A special-type book requested online is always read as online chapters.
                if (book != null && book.isSpecialType() && isRequestedOnline)
                    isOnlineChapter = true;
            }
        }
    }

    public final Book getBook()
    {
        return book;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (baseHelper == null);
    }

    /**
     * Undoes what onCreate and onResume applied to the system. It releases the wake lock kept for
     * timeout option 4, restores the screen-off timeout and brightness mode, and unregisters
     * cloudaryReceiver. The reading position is stored when the provider has a positive mark or
     * the book is local.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (4 == prefs.getInt("screenoff", 0))
            wakeLock.release();
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
        isActive = false;
        isVisible = false;
        // Pairs with the 1038 message sent in onResume.
        messageHandler.removeMessages(1038);
        android.provider.Settings.System.putInt(getContentResolver(), "screen_off_timeout", originalScreenTimeout);
        baseHelper.reset();
        if (isSystemBrightness)
        {
            setBrightnessModeAuto(getContentResolver());
        } else
        {
            getContentResolver();
            setBrightnessModeManual();
        }
        try
        {
            if (cloudaryReceiver != null)
            {
                // The field is nulled so that onResume creates a new receiver before registering
                // again.
                unregisterReceiver(cloudaryReceiver);
                cloudaryReceiver = null;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        viewGroup.setTouchEnabled(true);
        if (pageProvider.markStart > 0 || book != null && book.typeCode == 1)
            pageProvider.storeReadStatus2();
    }

    /**
     * Reapplies the saved timeout option and returns the view group to screen 1. It starts the
     * delayed reader initialisation on the first resume only, and registers cloudaryReceiver for
     * the "cloudary" action with the default category.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        isActive = true;
        baseHelper.clearState();
        messageHandler.sendEmptyMessage(1038);
        viewGroup.setTouchEnabled(false);
        if (viewGroup.getCurrentScreen() != 1)
        {
            viewGroup.setCurrentScreen(1);
            viewGroup.setCurrentScreen(viewGroup.getCurrentScreen());
        }
        setScreenTimeout(prefs.getInt("screenoff", 0));
        if (!hasStartedLoad)
        {
            // Runs 200 ms after the first resume.
            messageHandler.postDelayed(new ReaderInitRunnable(this), 200L);
            hasStartedLoad = true;
        }
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("cloudary");
        intentfilter.addCategory("android.intent.category.DEFAULT");
        if (cloudaryReceiver == null)
            cloudaryReceiver = new NotifyTypeReceiver(this);
        registerReceiver(cloudaryReceiver, intentfilter);
        // The daily job is started only when DailyWorks reports no update today.
        if (!DailyWorks.isUpdatedToday())
            DailyWorks.startIfEnabled(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (baseHelper == null);
    }

    /**
     * The menu popup is dismissed after finishing, so its window does not stay over the closing
     * activity.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (menuPopup != null && menuPopup.isShowing())
            menuPopup.dismiss();
    }

    /**
     * Can be called from anywhere. It does nothing before ttManager has been created.
     */
    public static void stopTTService()
    {
        Logger.getInstance();
        Logger.info("BookReaderActivity", "stopTTService,mTTManager.stopCallOnStop");
        if (ttManager != null)
        {
            ttManager.stopCall("BookReaderActivity");
            ttManager.releaseCall("BookReaderActivity");
        }
    }

    /**
     * Stops TTS, cancels provider tasks, reports final progress and statistics, and unregisters
     * the receivers. Everything runs inside one try, so an exception in any step is logged and the
     * later steps are skipped.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.getInstance();
        Logger.info("BookReaderActivity", (new StringBuilder("onDestroy,mTTManager=")).append(ttManager).toString());
        try
        {
            if (ttManager != null)
            {
                Logger.getInstance();
                Logger.info("BookReaderActivity", "onDestroy,mTTManager.stopCallOnStop");
                ttManager.stopCall("BookReaderActivity");
                ttManager.releaseCall("BookReaderActivity");
                // ttsReceiver is registered only on the path that also creates ttManager, so it is
                // unregistered under the same check.
                unregisterReceiver(ttsReceiver);
            }
            if (pageProvider == null)
                pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
            pageProvider.cancelRenderTask();
            BookReaderPageDecorator.sharedFlag = false;
            if (book != null && book.typeCode == 1 && pageProvider != null && menuPopup != null)
            {
                pageProvider.cancelLoadTask();
                pageProvider.cancelRenderTask();
                getMenuPopup().cancelLoad();
            }
            if (timerTask != null)
                timerTask.cancel();
            if (prefs != null)
                prefs.edit().remove("comment_temp").commit();
            if (pageView != null && pageProvider != null && book != null && !book.isSpecialType())
                pageProvider.reportProgress(pageView.getReadProgress(pageProvider));
            AppWidgetRequests.sendReadingRefresh(getApplicationContext());
            AppWidgetRequests.sendShelfRefresh(getApplicationContext());
            if (viewGroup != null && viewGroup.commentView != null)
                viewGroup.commentView.unregisterLocalReceiver();
            if (finishPageReceiver != null)
                unregisterReceiver(finishPageReceiver);
            if (batteryReceiver != null)
                unregisterReceiver(batteryReceiver);
            if (cloudaryReceiver2 != null)
                unregisterReceiver(cloudaryReceiver2);
            if (syncReceiver != null)
                unregisterReceiver(syncReceiver);
            CloudaryApplication.getInstance().getDownloadManager().removeObserver(this);
            if (viewGroup.commentView != null)
                viewGroup.commentView.unregisterLocalReceiver();
            if (pageProvider != null)
            {
                String bookId = pageProvider.bookIdText;
                String chapterId = (new StringBuilder()).append("").append(pageProvider.getCurrentChapterId()).toString();
                String selectionCount = (new StringBuilder()).append("").append(pageProvider.selectionCount).toString();
                // Ends the chapter-level timing with the current chapter id and selection count.
                StatPreference.getInstance().endTiming(bookId, chapterId, "0", selectionCount);
            }
            String bookKey = book.getBookKey();
            StatPreference.getInstance().endTiming(bookKey);
            if (baseHelper != null)
                baseHelper.releaseActivity(this);
            if (book != null && pageProvider != null && pageView != null)
            {
                String reportBookKey = book.getBookKey();
                String startMillis = (new StringBuilder()).append("").append(startTime).toString();
                String endMillis = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
                String chapterId = (new StringBuilder()).append("").append(pageProvider.getCurrentChapterId()).toString();
                String state = (new StringBuilder()).append("").append(pageProvider.getState()).toString();
                String progress = (new StringBuilder()).append("").append(pageView.getProgressPercent()).toString();
                // The report joins key, start millis, end millis, chapter id, provider state and
                // progress with "|", for example "k|1000|61000|3|0|0.5".
                if (AppConfig.statEnabled)
                    ExecutorHelper.submitReport(this, "onRead", (new StringBuilder()).append(reportBookKey).append("|").append(startMillis).append("|").append(endMillis).append("|").append(chapterId).append("|").append(state).append("|").append(progress).toString());
            }
        }
        catch (Exception exception)
        {
            Logger.getInstance();
            Logger.error("BookReaderActivity", (new StringBuilder("onDestroy error = ")).append(exception).toString());
        }
    }

    /**
     * Applies screen-off option i to the system setting and saves it under "screenoff". Values are
     * milliseconds: 0 gives 60000 (one minute), 1 gives 0x1d4c0 = 120000, 2 gives 0x493e0 =
     * 300000, and 3 gives 0x927c0 = 600000. Option 4 writes -1 and holds the wake lock. Other
     * values change no setting but are still saved.
     */
    public final void setScreenTimeout(int i)
    {
        // Releasing first means only option 4 leaves the lock held, and repeated calls never
        // acquire it twice.
        if (wakeLock.isHeld())
            wakeLock.release();
        switch (i)
        {
        case 0:
            android.provider.Settings.System.putInt(getContentResolver(), "screen_off_timeout", 60000);
            break;

        case 1:
            android.provider.Settings.System.putInt(getContentResolver(), "screen_off_timeout", 0x1d4c0);
            break;

        case 2:
            android.provider.Settings.System.putInt(getContentResolver(), "screen_off_timeout", 0x493e0);
            break;

        case 3:
            android.provider.Settings.System.putInt(getContentResolver(), "screen_off_timeout", 0x927c0);
            break;

        case 4:
            android.provider.Settings.System.putInt(getContentResolver(), "screen_off_timeout", -1);
            wakeLock.acquire();
            break;

        default:
            break;
        }
        prefs.edit().putInt("screenoff", i).commit();
    }

    /**
     * The view group and root layout are rebuilt on every call; the page renderer is reused with
     * the new size and font size when it already exists. The menu popup is rebuilt only when rebuildMenu
     * is true, and if it was showing it is shown again at the new size.
     */
    private void setupLayout(int i, boolean rebuildMenu)
    {
        // Screen metrics are refreshed first, so the sizes read below match the current
        // orientation.
        CloudaryApplication.initDisplayMetrics();
        int j = CloudaryApplication.screenWidth;
        int k = CloudaryApplication.screenHeight;
        if (pageView == null)
        {
            if (pageProvider == null)
                pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
            pageView = new PageRenderer(this, j, k, pageProvider);
        } else
        {
            pageView.setScreenSize(j, k);
            PageRenderer pagerenderer = pageView;
            ReaderPreferences.getInstance();
            pagerenderer.setTextSize(ReaderPreferences.computeFontSize(this));
        }
        // A new view group is created on every call and placed in a new root FrameLayout.
        viewGroup = new BookReaderViewGroup(this, j, k, pageView);
        if (rebuildMenu)
        {
            // A showing menu is dismissed and its replacement shown immediately, so the user sees
            // the menu at the new size.
            if (menuPopup.isShowing())
            {
                menuPopup.dismiss();
                String bookKey = book.bookKey;
                menuPopup = new BookReaderMenuView(this, j, k, bookKey, i);
                menuPopup.showAtLocation(viewGroup, Gravity.NO_GRAVITY, 0, 0);
            } else
            {
                String bookKey = book.bookKey;
                menuPopup = new BookReaderMenuView(this, j, k, bookKey, i);
            }
            if (book.typeCode == 0)
                menuPopup.prepareChapter();
            else
                menuPopup.hideBuyButton();
        }
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(this);
        rootLayout.addView(viewGroup, layoutparams);
        setContentView(rootLayout);
    }

    /**
     * Built on first use with the current screen size, book key and orientation. As in
     * setupLayout, typeCode 0 books get chapter data, and other books have the buy button hidden.
     */
    public final BookReaderMenuView getMenuPopup()
    {
        if (menuPopup == null)
        {
            menuPopup = new BookReaderMenuView(this, CloudaryApplication.screenWidth, CloudaryApplication.screenHeight, book.bookKey, screenOrientation);
            if (book.typeCode == 0)
                menuPopup.prepareChapter();
            else
                menuPopup.hideBuyButton();
        }
        return menuPopup;
    }

    /**
     * Falls back to an empty FrameLayout when no layout has been built yet.
     */
    public final FrameLayout getRootLayout()
    {
        if (rootLayout == null)
            rootLayout = new FrameLayout(this);
        return rootLayout;
    }

    /**
     * Sets the flag first so onConfigurationChanged reseeks the page. Only landscape and portrait
     * are swapped; any other requested orientation leaves the flag set without requesting a
     * change.
     */
    public final void toggleOrientation()
    {
        isOrientationChanging = true;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Created once as a horizontal bar with a maximum of 100, so progress is given in percent.
     * Touches outside do not cancel it, and dismissing it runs a ProgressLoadTask through the
     * listener.
     */
    public final ProgressDialog getProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new ProgressDismissListener(new ProgressLoadTask(this)));
        }
        return progressDialog;
    }

    public final BookReaderDialog getReaderDialog()
    {
        if (readerDialog == null)
            readerDialog = BookReaderDialog.create(this);
        return readerDialog;
    }

    /**
     * Special-type books load their chapter list, unless BookListManager's filter lists the key,
     * in which case the activity finishes. Other books create the provider if needed and sync the
     * given book with the shelf. The checks read the book field, while ensureShelfSync receives
     * the argument.
     */
    private void loadBookContent(Book book1)
    {
        if (book.isSpecialType())
        {
            if (BookListManager.enableFilter && BookListManager.getInstance(this).containsBook(book.bookKey))
            {
                UiUtil.showShortToast(this, getString(R.string.not_support_online_for_preinstall_content));
                finish();
            } else
            {
                // isOnlineChapter from the intent switches the reader into online mode, which
                // onMenuOpened uses to jump to screen 0.
                if (isOnlineChapter)
                    isOnlineMode = true;
                StatPreference.getInstance();
                StatPreference.countOnlineRead();
                loadChapters(false);
            }
        } else
        {
            if (pageProvider == null)
                pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
            pageProvider.ensureShelfSync(book1);
        }
    }

    /**
     * Uses the same lazy creation as elsewhere, so callers never get null.
     */
    public final BaseBookReader getPageProvider()
    {
        if (pageProvider == null)
            pageProvider = ReaderViewFactory.createReaderView(book.typeCode, this);
        return pageProvider;
    }

    /**
     * Starts an order for this book, with k as the price type; referral extras are copied when
     * present. For books that are not special-type, j picks the kind: 102 calls startBookOrder,
     * 103 startMonthlyOrder, 101 startRechargeOrder, and any other value starts nothing.
     * Special-type books always start a package order, whatever j is.
     */
    public final void startOrder(int i, int j, int k)
    {
        OrderStartInfoParcelable parcelable = new OrderStartInfoParcelable();
        parcelable.setBookId(book.bookName);
        parcelable.setAuthor(String.valueOf(i));
        parcelable.setSourceUrl(book.authorName);
        parcelable.setOrderKey(book.bookKey);
        parcelable.setCoverUrl(UserAccount.getSdid());
        parcelable.setPriceType(k);
        parcelable.setBookSource(0);
        if (referPosition != null)
            parcelable.setPayUrl(referPosition);
        if (recId != null)
            parcelable.setPayPage(recId);
        if (recPos != null)
            parcelable.setRechargeUrl(recPos);
        OrderStarter orderstarter = new OrderLauncher();
        if (!book.isSpecialType())
        {
            if (j == 102)
                orderstarter.startBookOrder(this, parcelable);
            else
            if (j == 103)
                orderstarter.startMonthlyOrder(this, parcelable);
            else
            if (j == 101)
                orderstarter.startRechargeOrder(this, parcelable);
        } else
        {
            orderstarter.startPackageOrder(this, parcelable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // A single item is added so the menu key leads to onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void openOptionsMenu()
    {
        super.openOptionsMenu();
    }

    /**
     * Always returns false, so no system menu is shown. Nothing happens until isMenuEnabled is
     * set. In online mode the key moves to screen 0. Otherwise, on screen 1, it closes the
     * settings popup if open, or toggles the reader menu when no slide-out is pending.
     */
    @Override
    public boolean onMenuOpened(int i, Menu menu)
    {
        if (isMenuEnabled)
        {
            if (isOnlineMode)
            {
                if (viewGroup.getCurrentScreen() != 0)
                    viewGroup.setCurrentScreen(0);
            } else
            if (viewGroup.getCurrentScreen() == 1)
                if (getMenuPopup().settingPopup != null && getMenuPopup().settingPopup.isShowing())
                    getMenuPopup().settingPopup.dismiss();
                else
                if (!isCenterAnimPending && !isRightAnimPending)
                    showMenu(true);
        }
        return false;
    }

    /**
     * Toggles the menu popup. With show set, the popup uses the animated style; with it cleared,
     * the popup opens or closes without animation. Opening sends messages 1013 and 1016 first.
     */
    public final void showMenu(boolean show)
    {
        if (tipPopup != null && !isFinishing())
        {
            tipPopup.dismiss();
            tipPopup = null;
        }
        if (show)
        {
            getMenuPopup().setAnimationStyle(R.style.popwindow_anim_style);
            getMenuPopup().update();
        } else
        {
            getMenuPopup().setAnimationStyle(0);
            getMenuPopup().update();
        }
        if (getMenuPopup().isShowing())
        {
            getMenuPopup().hideAllMenus();
        } else
        {
            messageHandler.sendEmptyMessage(1013);
            messageHandler.sendEmptyMessage(1016);
            getMenuPopup().showAtLocation(viewGroup, Gravity.NO_GRAVITY, 0, 0);
            // suggest night mode once, when the menu is opened at 22:00 or later
            if (!ReaderPreferences.getInstance().isNightThemeRemind() && getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).getInt("read_isnight", 0) == 0)
            {
                Calendar calendar = Calendar.getInstance();
                // Calendar field 11 is HOUR_OF_DAY, so hours 22 and 23 qualify. The remind flag is
                // set immediately, so the suggestion appears only once.
                if (calendar.get(11) >= 22)
                {
                    messageHandler.postDelayed(new WidgetInitRunnable(this), 100L);
                    ReaderPreferences.getInstance().setNightThemeRemind();
                }
            }
        }
    }

    /**
     * Uses the same file and key that onCreate reads at start-up, so the value is applied the next
     * time the reader opens.
     */
    public final void saveBrightness(int i)
    {
        android.content.SharedPreferences.Editor editor = getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).edit();
        editor.putInt("Bright_strength", i);
        editor.commit();
    }

    public final int getSavedBrightness()
    {
        return getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).getInt("Bright_strength", 153);
    }

    /**
     * Falls back to full brightness, 255, when the setting is missing.
     */
    private static int getSystemBrightness(ContentResolver contentresolver)
    {
        int i = 255;
        try
        {
            i = android.provider.Settings.System.getInt(contentresolver, "screen_brightness");
        }
        catch (android.provider.Settings.SettingNotFoundException settingnotfoundexception) { }
        return i;
    }

    /**
     * Returns whether the system setting was written. Any exception is printed and gives false.
     */
    public final boolean setBrightnessModeManual()
    {
        boolean written = false;
        try
        {
            written = android.provider.Settings.System.putInt(getContentResolver(), "screen_brightness_mode", android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return written;
    }

    private static boolean setBrightnessModeAuto(ContentResolver contentresolver)
    {
        boolean written = false;
        try
        {
            written = android.provider.Settings.System.putInt(contentresolver, "screen_brightness_mode", android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return written;
    }

    /**
     * A missing setting counts as manual.
     */
    private static boolean isBrightnessModeAuto(ContentResolver contentresolver)
    {
        boolean auto = true;
        try
        {
            if (android.provider.Settings.System.getInt(contentresolver, "screen_brightness_mode") != android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                auto = false;
        }
        catch (android.provider.Settings.SettingNotFoundException settingnotfoundexception)
        {
            settingnotfoundexception.printStackTrace();
            auto = false;
        }
        return auto;
    }

    /**
     * Scales a 0 to 255 level to the window's 0 to 1 range; for example, 153 gives 0.6. Only this
     * window changes, not the system setting.
     */
    public static void setWindowBrightness(Activity activity, float f)
    {
        android.view.WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();
        layoutparams.screenBrightness = f / 255F;
        activity.getWindow().setAttributes(layoutparams);
    }

    /**
     * Uses the "book_reader_read_new" file that also holds brightness, so keys here share that
     * namespace.
     */
    public static void putPrefInt(Context context, String key, int value)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getPrefInt(Context context, String key, int defaultValue)
    {
        return context.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Back closes one layer per press, in this order: tip popup, side screen, settings popup,
     * menu, text selection, font-setting view, more-setting view. Once all are closed, a
     * special-type book not on the user's shelf shows the add-to-shelf dialog instead of leaving.
     * Only when none of these apply does super handle back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (tipPopup != null)
            {
                tipPopup.dismiss();
                tipPopup = null;
                return handled;
            }
            // Applies only once the scroller has finished, so a press during scrolling falls
            // through to the later checks.
            if (viewGroup.getCurrentScreen() != 1 && viewGroup.scroller.isFinished())
            {
                viewGroup.setCurrentScreen(1);
                return handled;
            }
            if (getMenuPopup().settingPopup != null && getMenuPopup().settingPopup.isShowing())
            {
                getMenuPopup().settingPopup.dismiss();
                return handled;
            }
            if (getMenuPopup().isShowing())
            {
                getMenuPopup().hideAllMenus();
                return false;
            }
            if (viewGroup.getDecorator(viewGroup.pageMode).isSelectionActive())
            {
                viewGroup.getDecorator(viewGroup.pageMode).endSelection(true);
                return false;
            }
            if (isCenterAnimPending)
            {
                startViewAnimation(getMenuPopup().fontSettingView, R.anim.scale_out_center);
                getMenuPopup().fontSettingView.setVisibility(View.GONE);
                isCenterAnimPending = false;
                return false;
            }
            if (isRightAnimPending)
            {
                startViewAnimation(getMenuPopup().moreSetting, R.anim.right_out);
                getMenuPopup().moreSetting.setVisibility(View.GONE);
                isRightAnimPending = false;
                return false;
            }
            if (book.isSpecialType() && !ShelfBookDao.hasUserBook(book.bookKey))
            {
                showOnlineReadDialog();
                return handled;
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * Volume keys turn pages: up goes back through canLayout, and down goes forward through
     * isPageable; the page is then redrawn and the menu progress updated. Paging is skipped while
     * the menu shows, a page animates or TTS speaks. While a text selection is active, a press
     * only ends the selection.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
            // volume up: previous page
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!getMenuPopup().isShowing() && !viewGroup.isPageAnimating())
                {
                    if (viewGroup.getDecorator(viewGroup.pageMode).isSelectionActive())
                    {
                        viewGroup.getDecorator(viewGroup.pageMode).endSelection(true);
                        return handled;
                    }
                    if (isSpeaking)
                        return false;
                    try
                    {
                        pageProvider.canLayout();
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                    viewGroup.drawPageSync(viewGroup.pageMode);
                    float f = pageView.getProgressPercent();
                    getMenuPopup().setProgress(f);
                    return handled;
                }
                return false;

            // volume down: next page
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!getMenuPopup().isShowing() && !viewGroup.isPageAnimating())
                {
                    if (viewGroup.getDecorator(viewGroup.pageMode).isSelectionActive())
                    {
                        viewGroup.getDecorator(viewGroup.pageMode).endSelection(true);
                        return handled;
                    }
                    if (isSpeaking)
                        return false;
                    try
                    {
                        pageProvider.isPageable();
                    }
                    catch (IOException ioexception1)
                    {
                        ioexception1.printStackTrace();
                    }
                    viewGroup.drawPageSync(viewGroup.pageMode);
                    float f1 = pageView.getProgressPercent();
                    getMenuPopup().setProgress(f1);
                    return handled;
                }
                return false;

            default:
                break;
            }
        } else
        {
            // The key-up of either volume key returns true without reaching
            // super.dispatchKeyEvent.
            switch (event.getKeyCode())
            {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return handled;

            default:
                break;
            }
        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    public final void refreshReadProgress()
    {
        float f = pageView.getProgressPercent();
        getMenuPopup().setProgress(f);
    }

    public final void scrollToPage(int i)
    {
        viewGroup.setLineSpacing(i);
    }

    /**
     * Clears isSpeaking first, which lets the volume keys turn pages again.
     */
    public final void stopSpeaking()
    {
        isSpeaking = false;
        ttManager.stopCall("BookReaderActivity");
        UiUtil.showShortToast(this, getString(R.string.stop_speak));
    }

    /**
     * Only one chapter load runs at a time: a running task is cancelled before the new one starts.
     * loadMore asks for more chapters rather than a fresh load.
     */
    public final void loadChapters(boolean loadMore)
    {
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
        loadTask = new ChapterListLoadTask(this);
        loadTask.setLoadMore(loadMore);
        loadTask.execute(new Void[0]);
    }

    public final void showSelectChapterTip()
    {
        UiUtil.showShortToast(this, "\u8BF7\u9009\u62E9\u7AE0\u8282\u9605\u8BFB");
    }

    /**
     * The dialog is shown before its content and width are set; the width is 85% of the display
     * width, so 720 px gives 612. The shelf copy counts unread chapters as total minus the current
     * safe index, for example 50 - 12 = 38.
     */
    public final void showOnlineReadDialog()
    {
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this)).create();
        alertdialog.show();
        alertdialog.setContentView(R.layout.dialog_online_read_tips);
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutparams = alertdialog.getWindow().getAttributes();
        layoutparams.width = (int)(0.85D * (double)display.getWidth());
        alertdialog.getWindow().setAttributes(layoutparams);
        Button button = (Button)alertdialog.findViewById(R.id.online_tips_addshelf_button);
        Button button1 = (Button)alertdialog.findViewById(R.id.online_tips_cancel_button);
        Book shelfBook = new Book();
        shelfBook.authorName = book.authorName;
        shelfBook.bookName = book.bookName;
        shelfBook.bookKey = book.bookKey;
        shelfBook.chapterCount = chapterTotalCount;
        shelfBook.unreadChapterCount = chapterTotalCount - pageProvider.getSafeIndex();
        shelfBook.hashKey = book.hashKey;
        button.setOnClickListener(new ShelfAddClickListener(this, shelfBook, alertdialog));
        button1.setOnClickListener(new DialogDismissClickListener(this, alertdialog));
    }

    /**
     * Stored in the default prefs, not in the reader file used for brightness.
     */
    public final void saveFontType(String fontType)
    {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString("font_type", fontType);
        editor.commit();
    }

    public final String getFontType()
    {
        return prefs.getString("font_type", "\u7CFB\u7EDF\u5B57\u4F53");
    }

    public final void setCenterAnimPending(boolean pending)
    {
        isCenterAnimPending = pending;
    }

    public final boolean isRightAnimPending()
    {
        return isRightAnimPending;
    }

    public final void setRightAnimPending(boolean pending)
    {
        isRightAnimPending = pending;
    }

    /**
     * Plays animation resource i on view and returns the animation, or returns null for a null
     * view. On release 4.1.2 the push-in and push-out resources are replaced by the popup enter
     * and exit ones.
     */
    public final Animation startViewAnimation(View view, int i)
    {
        Animation animation;
        if (view != null)
        {
            if (Build.VERSION.RELEASE.equals("4.1.2"))
            {
                if (i == R.anim.push_down_in)
                    i = R.anim.popup_enter;
                if (i == R.anim.push_down_out)
                    i = R.anim.popup_exit;
                if (i == R.anim.push_up_in)
                    i = R.anim.popup_enter;
                if (i == R.anim.push_up_out)
                    i = R.anim.popup_exit;
            }
            animation = AnimationUtils.loadAnimation(this, i);
            animation.setStartOffset(0L);
            view.startAnimation(animation);
        } else
        {
            animation = null;
        }
        return animation;
    }

    /**
     * Posts message 1031 with arg1 set to 1 for true and 0 for false.
     */
    public static void sendEnableMessage(boolean enable)
    {
        int i;
        if (!enable)
            i = 0;
        else
            i = 1;
        Message message = new Message();
        message.what = 1031;
        message.arg1 = i;
        if (messageHandler != null)
            messageHandler.sendMessage(message);
    }

    /**
     * Opens the chapter with this id in the running reader, as a chapter picked from its list
     * does (message 1032).
     */
    public static void setChapterIndex(int chapterId)
    {
        Message message = new Message();
        message.what = 1032;
        message.arg1 = chapterId;
        if (messageHandler != null)
            messageHandler.sendMessage(message);
    }

    /**
     * Posts message 1019 with i in arg1. It is ignored before onCreate has created the handler.
     */
    public static void sendProgressMessage(int i)
    {
        Message message = new Message();
        message.what = 1019;
        message.arg1 = i;
        if (messageHandler != null)
            messageHandler.sendMessage(message);
    }

    /**
     * Posts 1052 only for a finished download (progress 100 or more) whose id equals this book's
     * key; every other change is ignored.
     */
    @Override
    public final void onDownloadChanged(DownloadItem downloaditem)
    {
        if (downloaditem != null && downloaditem.getProgress() >= 100 && downloaditem.getId() != null && book != null && downloaditem.getId().equals(book.getBookKey()) && messageHandler != null)
            messageHandler.sendEmptyMessage(1052);
    }

    /**
     * Returns 20, 28 or 32 from a screen side chosen by the requested orientation: width in
     * portrait, height in landscape. For example, portrait width 320 gives 20, 480 gives 28, and
     * 720 gives 32. The three tests exclude each other, and any other requested orientation
     * returns 0.
     */
    public final int getScreenSizeOffset()
    {
        int i = 0;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && CloudaryApplication.screenWidth < 480 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CloudaryApplication.screenHeight < 480)
            i = 20;
        int j = i;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && CloudaryApplication.screenWidth == 480 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CloudaryApplication.screenHeight == 480)
            j = 28;
        int k = j;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && CloudaryApplication.screenWidth > 480 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CloudaryApplication.screenHeight > 480)
            k = 32;
        return k;
    }
}
