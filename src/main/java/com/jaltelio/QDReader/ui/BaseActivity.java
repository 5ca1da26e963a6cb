/*
 * Base screen class that other screens extend. It holds the application object and a few shared
 * helpers under several field names, and links them to shelf storage, sign-in, statistics, browser
 * pages and notifications. onCreate picks the day or night theme from the application before the
 * window is built, and onResume rebuilds the screen when that setting has changed. The sign-in
 * popup that openLogin opens with request code 100 reports back through onActivityResult, which
 * runs the stored callbacks once on success. Background work goes through one lazily created pool
 * of four threads that onDestroy shuts down, and many logging methods pass their arguments
 * unchanged to trackEvent, which hands them to the application.
 */
package com.jaltelio.QDReader.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.jaltelio.QDLoginSDK.api.LoginSdk;
import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.core.RequestDispatcher;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.ToastManager;
import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.statistics.StatisticsManager;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.jaltelio.QDReader.ui.helper.ToastWrapper;
import com.jaltelio.QDReader.ui.state.UserSession;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.NoticeDialog;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.utils.Hashes;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.utils.LoginHelper;
import com.jaltelio.QDReader.utils.Searcher;
import com.jaltelio.QDReader.common.UrlConstants;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    /**
     * onCreate stores the same application object in app, appContext, AppSettings, fileManager and
     * currentUser; all of them are null until then.
     */
    public BaseApplication app;
    /** The application under the other names screens use for it. */
    public BaseApplication appContext;
    public BaseApplication AppSettings;
    public BaseApplication fileManager;
    public ToastManager toastHelper = new ToastManager();
    /**
     * siteSettings refers to this same PageConfig object, so a change made through either name
     * shows in both.
     */
    public PageConfig config = new PageConfig();
    public PageConfig siteSettings = config;
    public UserSession userInfo;
    public AdSettings adSettings = new AdSettings();
    public LoginHelper loginHelper;
    /**
     * One shared instance from DefaultSortProvider.getInstance(), also reached through each of the
     * DefaultSortProvider names below.
     */
    public DefaultSortProvider sortProvider = DefaultSortProvider.getInstance();
    public DefaultSortProvider defaultSortProvider = sortProvider;
    /** The statistics identity under the names the charge and share screens read. */
    public DefaultSortProvider statConfig = sortProvider;
    public DefaultSortProvider appInfo = sortProvider;
    public DefaultSortProvider statInfo = sortProvider;
    public DefaultSortProvider accountInfo = sortProvider;
    public BaseApplication currentUser;
    /**
     * The same ToastManager object as toastHelper, not a second one.
     */
    public ToastManager toastUtil = toastHelper;
    public BookShelfCallback bookShelfListener;

    public Bitmap normalDot;
    public Bitmap highlightDot;
    public NotificationManager notificationManager;
    public ToastWrapper toastWrapper;

    /**
     * Night-mode value read from the application in onCreate. 0 picks the day theme and any other
     * value picks the night theme; onResume compares it with the current setting.
     */
    public int currentTheme = 0;

    public LoadingDialog loadingDialog;
    /**
     * Run at most once by onActivityResult after request 100 succeeds, then cleared.
     */
    public ActivityResultCallback pendingCallback;
    /** A request to run again once the sign-in screen reports success (as pendingCallback). */
    public ActivityResultCallback retryListener;
    /**
     * runAfterInit and setOnLoadCallback post their tasks to this handler instead of running them
     * at once.
     */
    Handler uiHandler = new UiHandler(this);
    LoginSdkListener loginSdkListener = new LoginResultListener(this);
    /**
     * Time in milliseconds when startLogin last ran; it stays 0 until then.
     */
    long lastActionTime = 0;

    /**
     * Lines of the mingju.txt asset, loaded on the first getRandomQuote call and reused after
     * that.
     */
    private String[] mingjuLines;
    /**
     * Created lazily by submitTask and shut down in onDestroy.
     */
    private ExecutorService executor;

    private String pendingTitle = null;

    LoginCallback loginCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = (BaseApplication) getApplication();
        appContext = app;
        AppSettings = app;
        fileManager = app;
        currentUser = app;
        userInfo = new UserSession(app);
        // pageUrl becomes the simple name of the concrete subclass being created, not
        // BaseActivity.
        config.pageUrl = getClass().getSimpleName();
        adSettings.adsEnabled = app.adEnabled;
        // The theme is chosen here, before super.onCreate builds the window; later changes to the
        // setting are caught in onResume.
        currentTheme = app.getNightMode();
        setTheme(currentTheme == 0 ? R.style.AppTheme_day : R.style.AppTheme_night);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        toastWrapper = new ToastWrapper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Handler created here posts to the thread running onStart. The runnable fires 1000
        // ms later, and this happens on every start of the screen.
        new Handler().postDelayed(new DelayedRestartRunnable(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is rebuilt from the application on every resume instead of being kept from
        // onCreate.
        userInfo = new UserSession(app);
        // currentTheme holds the value this instance was created with. A different value now means
        // the mode was changed elsewhere, so the screen is rebuilt to apply it.
        if (currentTheme != app.getNightMode()) {
            recreateActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressLint("NewApi")
    private void recreateActivity() {
        // The screen restarts with its own intent, so its extras come back. The no-animation flag
        // hides the swap, and the new instance reads night mode again in onCreate.
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        try {
            // The pool exists only if submitTask ran. shutdown lets queued tasks finish but takes
            // no new ones, and a later submitTask builds a new pool.
            if (executor != null) {
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public static Bitmap loadBitmap(String filename) {
        return BitmapDecoder.decode(filename);
    }

    /**
     * Tries three sources in order and returns the first bitmap that is non-null and not recycled,
     * otherwise whatever the last try returned. The order is the cache file named by the id plus
     * ".jpg", then the network, then a cover-directory file named from the source address.
     */
    public static Bitmap loadBookCover(int bookId) {

        String source = "http://images.reader.example/books/" + bookId + "/" + bookId + ".jpg";
        Bitmap bitmap = BitmapDecoder.decode(BaseApplication.getInstance().getFileCache().getCachePath() + bookId + ".jpg");
        if (bitmap == null || bitmap.isRecycled()) {
            // Ids of 50000000 and above take their cover from UrlConstants.COVER_URL with a bookid
            // parameter: 50000001 gives COVER_URL + "bookid=50000001". Lower ids keep the default
            // address.
            if(bookId >= 50000000){
                source = UrlConstants.COVER_URL +"bookid="+bookId;
            }
            bitmap = ImageLoader.getBitmap(source);
            if (bitmap == null || bitmap.isRecycled()) {
                // The file name is the toMd5 result of the source address as text, with each '/'
                // turned into '_' so the name stays a single path segment.
                bitmap = BitmapDecoder.decode(BaseApplication.getInstance().getFileCache().getCoverDir()
                        + Hashes.toMd5(source.getBytes())
                        .toString().replaceAll("/", "_"));
            }
        }
        return bitmap;
    }

    /**
     * Resolves an attribute of the current theme to a color, or 0 when the theme supplies none.
     */
    public final int getThemeColor(int resid) {
        TypedArray a = obtainStyledAttributes(new int[]{resid});
        return a.getColor(0, 0x0000);
    }

    public final Drawable getThemeDrawable(int resid) {
        TypedArray a = obtainStyledAttributes(new int[]{resid});
        return a.getDrawable(0);
    }

    /**
     * When HttpClientHolder reports no sign-in, the LoginHelper flow starts. Otherwise the popup
     * activity opens with request code 100, and onActivityResult handles its result.
     */
    public final void openLogin() {
        if (!HttpClientHolder.isLoggedIn(this)) {
            LoginHelper.startLogin(this);
        } else {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginPopupwindowActivity.class);
            startActivityForResult(loginIntent, 100);
        }
    }

    public static boolean isValidString() {
        String keyword = Searcher.getKeyword();
        if (keyword == null) return false;
        if (keyword.indexOf("") < 0) return false;

        keyword = keyword.replace("", "");
        if (keyword.length() <= 0) return false;

        return true;
    }

    /**
     * Keeps the callback and the start time, initializes the login SDK with the application's
     * channel and carrier name, and only then asks it to sign in. The result goes to
     * loginSdkListener.
     */
    public final void startLogin(LoginCallback l) {
        loginCallback = l;
        lastActionTime = System.currentTimeMillis();
        final String type = app.isThirdPartyBuild() ? "" : "";
        final String userId = "";
        LoginSdk.init(this, userId, type, app.channel,
                app.carrierName);
        LoginSdk.login(this, loginSdkListener);
    }

    /**
     * Same as the full overload, with an empty extra string.
     */
    public final void addBookToShelf(int bookId, String bookName, String author,
                                     boolean downloadAll, String rbid, String cat, int wordCount) {
        addBookToShelf(bookId, bookName, author, downloadAll,
                rbid, cat, wordCount, "");
    }

    /**
     * Returns at once if the screen is finishing. The steps then run in this order: drop the book
     * from the recommended list, create or update its record for the current user, and put it on
     * the shelf. Only if the shelf step succeeds do the toast, download, listener, fetch and
     * statistics follow.
     */
    public final void addBookToShelf(int bookId, String bookName, String author,
                                     boolean downloadAll, String rbid, String cat, int wordCount,
                                     String extion) {
        if (isFinishing()) return;

        if (this.getParent() != null) {
            this.getParent();
        }

        String recommendBooks = SettingsStore.getString("SettingRecommend", "");
        String removedPids = SettingsStore.getString("SettingRecommendRemoved", "");
        // When the id appears in the recommended setting but not yet in the removed one, it is put
        // at the front of the removed list: removed "7,9" and book 5 give "5,7,9".
        if (recommendBooks.contains("" + bookId) && !removedPids.contains("" + bookId)) {
            String[] removedIds = removedPids.split(",");
            String newRemovedIds = bookId + "";
            if (removedIds != null && removedIds.length > 0) {
                for (String removedId : removedIds) {
                    newRemovedIds += ("," + removedId);
                }
            }
            SettingsStore.putString("SettingRecommendRemoved", newRemovedIds);
        }

        boolean hasSaved = false;
        BookItem bookItem = BookStore.getRecordByBookId(bookId, app.getQDUserId());
        // No record exists for this book and user yet. A new one is built with fixed starting
        // values (category 1, sort index -1, status 1, progress 100) and a key made of the cache's
        // book prefix followed by the id.
        if (bookItem == null) {
            bookItem = new BookItem();
            bookItem.bookId = bookId;
            bookItem.bookName = bookName;
            bookItem.addTime = System.currentTimeMillis();
            bookItem.extra = extion;
            bookItem.categoryId = 1;
            bookItem.sortIndex = -1;
            bookItem.status = 1;
            bookItem.bookKey = app.getFileCache().getBookPrefix() + bookId + "";

            bookItem.userId = app.getQDUserId();

            if (author == null) {
                bookItem.author = "";
            } else {
                bookItem.author = author;
            }
            if (cat == null) {
                bookItem.category = "";
            } else {
                bookItem.category = cat;

            }
            bookItem.isDeleted = 0;
            bookItem.summary = "";
            bookItem.category = cat;

            // This lookup takes no user id, so the last read time can come from a record of the
            // same book held for another account.
            BookItem oldBookItem = BookStore.getRecordByBookId(bookId);
            if (oldBookItem != null && oldBookItem.hasRecord()) {
                bookItem.lastReadTime = oldBookItem.lastReadTime;
            }

            bookItem.progress = 100;

            BookStore.saveRecord(bookItem);
        } else {
            // Category -100 is the value getLastReadBook leaves out. For such a record hasSaved
            // becomes true; it later sets the download's fullUpdate extra and is passed to the
            // listener.
            if (bookItem.categoryId == -100) {
                hasSaved = true;
            }
            BookShelfQuery.update(bookItem, this);
        }

        BookStore.markRemoved(bookId);

        // Any exception here shows the failure toast and returns. The success toast, download,
        // listener, fetch and statistics then never run for this add.
        try {
            BookStore.addToShelf(new int[]{bookId}, app.getQDUserId());
        } catch (Exception ignored) {
            ignored.printStackTrace();
            toastWrapper.showToast(this, R.string.caozuoshibai_qingjianchasdkahouchongshi,
                    Toast.LENGTH_SHORT);
            return;
        }

        final String tipContent = getStringRes(R.string.chenggong_jiaru_shujia);

        toastWrapper.showToast(this, tipContent, Toast.LENGTH_SHORT);
        // The download service is started with download type 0 and fullUpdate set from hasSaved.
        if (downloadAll) {
            Intent intent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
            intent.setClass(this, DownloadService.class);
            intent.putExtra("", bookId);
            intent.putExtra("BookName", "");
            intent.putExtra("DownloadType", 0);
            intent.putExtra("fullUpdate", hasSaved);
            startService(intent);
        }


        if (bookShelfListener != null) {
            bookShelfListener.onAdded(hasSaved);
        }
        RequestDispatcher.fetch(null, new FlowLayoutParams(this, bookId, bookName, wordCount), false);


        // Logged only after the shelf change succeeded, together with the application's page index
        // and channel flag.
        trackEvent("AddBookFromList", String.valueOf(bookId),
                        String.valueOf(app.getPageIndex()), rbid, "",
                String.valueOf(app.isMmMarketChannel()));
        StatisticsManager.getInstance().record("6", "", "1" ,String.valueOf(bookId));
    }

    /**
     * A record for the current user means the book is already stored, so the reader opens straight
     * away. Otherwise the book is requested through RequestDispatcher with a listener that holds
     * the id, and only this path is logged.
     */
    public final void openBook(int bookId, String rbid) {
        BookItem bookItem = BookStore.getRecordByBookId(bookId, app.getQDUserId());
        if (bookItem != null) {
            Intent intent = new Intent();
            intent.putExtra("", bookId);
            intent.setClass(this, TextReadActivity.class);
            startActivity(intent);
        } else {

            ActionBarClickListener listener = new ActionBarClickListener(this, bookId);
            RequestDispatcher.fetch(null, listener, false);
            trackEvent("OpenBookFromList", String.valueOf(bookId), "", rbid,
                    "", String.valueOf(app.isMmMarketChannel()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("Go into the method of onActivityResult of BaseActivity");
        Log.e("requestCode", requestCode + "");
        Log.e("resultCode", resultCode + "");
        // Only request 100 is handled. A cancel, or any result other than RESULT_OK, does nothing
        // and leaves both callbacks stored for a later try.
        switch (requestCode) {
            case 100:
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK) {
                        toastWrapper.showToast(this, getResources().
                                        getString(R.string.dengluchenggong),
                                Toast.LENGTH_LONG);
                        // Each callback runs once and is then cleared, pendingCallback before
                        // retryListener, so a later successful sign-in does not run them again.
                        if (pendingCallback != null){
                            pendingCallback.onResult();
                            pendingCallback = null;
                        }
                        if (retryListener != null) {
                            retryListener.onResult();
                            retryListener = null;
                        }
                    }
                }
                break;
        }
    }

    /**
     * The logging methods below (sendStatistics, logEvent, reportEvent and the others) pass their
     * six strings here unchanged, and this method passes them to the application.
     */
    public final void trackEvent(String type, String id, String pge, String rsbid,
                                 String rbid, String isUCMM) {
        app.trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    /** The statistics event of a screen: the same record as trackEvent. */
    public final void sendStatistics(String type, String id, String pge, String rsbid,
                                     String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    /**
     * Reads the sign-in state from the application instance, not from HttpClientHolder as
     * openLogin does.
     */
    public static boolean isLoggedIn() {
        return BaseApplication.getInstance().isLoggedIn();
    }

    /** Opens the sign-in screen; its result comes back as request 100 (see onActivityResult). */
    public final void login() {
        LoginHelper.startLogin(this);
    }

    /**
     * Like the other login-named methods below, this only calls login().
     */
    public final void gotoLogin() {
        login();
    }

    public final void goToLogin() {
        login();
    }

    public final void showLoginDialog() {
        login();
    }

    public final void openUrl(String url) {
        app.openUrl(url);
    }

    /** Runs a request or other slow job on the screen's worker threads. */
    public final void executeTask(Runnable task) {
        submitTask(task);
    }

    /** Work of onCreate that runs once the screen is set up (after the current message). */
    public final void runAfterInit(Runnable task) {
        uiHandler.post(task);
    }

    /** A list's load of its next page, run once the current message is handled. */
    public final void setOnLoadCallback(Runnable callback) {
        uiHandler.post(callback);
    }

    /**
     * Same rounding conversion as dp2px.
     */
    public int dpToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public int convertDpToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public final int getAttrColor(int attr) {
        return getThemeColor(attr);
    }

    public final Drawable getAttrDrawable(int attr) {
        return getThemeDrawable(attr);
    }

    public final void recordGameClick(String type, String id, String pge, String rsbid,
                                      String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void trackPage(String type, String id, String pge, String rsbid,
                                String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void logPageEvent(String type, String id, String pge, String rsbid,
                                   String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    /** Whether the user is signed in; if not, the sign-in screen opens. */
    public final boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        login();
        return false;
    }

    public final void showLogin() {
        login();
    }

    public final void showLoginTip() {
        login();
    }

    public final void showLoginPrompt() {
        login();
    }

    public final void redirectToLogin() {
        login();
    }

    /** Opens a page in the program's browser, with or without its bottom bar. */
    public final void openUrl(String url, boolean showBottom) {
        openBrowser(url, showBottom);
    }

    /** Opens a payment or top-up page in the program's browser. */
    public final void openPayUrl(String url) {
        openBrowser(url);
    }

    public final void openRechargeUrl(String url) {
        openBrowser(url);
    }

    /** What runs once the sign-in screen opened from here reports success. */
    public final void setCallback(ActivityResultCallback callback) {
        pendingCallback = callback;
    }

    public final void sendLog(String type, String id, String pge, String rsbid,
                              String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void logEvent(String type, String id, String pge, String rsbid,
                               String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void logStat(String type, String id, String pge, String rsbid,
                              String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void statPage(String type, String id, String pge, String rsbid,
                               String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void trackChargeEvent(String type, String id, String pge, String rsbid,
                                       String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public final void submitCharge(String type, String id, String pge, String rsbid,
                                   String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    /**
     * Buys a chapter (action "buy") in the background, as the buy page does; the balance the
     * server answers with becomes the application's.
     */
    public final void startBuy(final int bookId, final int chapterId, int volumeId, final boolean autoBuy,
                               final String action, String bookType, int sourceId) {
        // The event is logged at once on the calling thread; the request itself runs later on the
        // worker pool.
        trackEvent("StartBuy", String.valueOf(bookId), String.valueOf(chapterId), action, bookType,
                String.valueOf(sourceId));
        submitTask(new Runnable() {
            @Override
            public void run() {
                // The query for action "buy", book 12, chapter 34 and autoBuy true is
                // "?Action=buy&BookId=12&ChapterId=34&AutoBuy=1", which is substituted into
                // buyUrl.
                JSONObject json = HttpClientHolder.request(BaseActivity.this, String.format(UrlConstants.buyUrl,
                        "?Action=" + action + "&BookId=" + bookId + "&ChapterId=" + chapterId + "&AutoBuy="
                                + (autoBuy ? 1 : 0))).getJson();
                // The balance changes only when the answer carries a Balance field; a null answer
                // leaves it unchanged. The write happens on a worker thread.
                if (json != null && json.has("Balance")) {
                    app.balance = json.optInt("Balance");
                }
            }
        });
    }

    /** Opens the operator's charge page for an order. */
    public final void showRechargeAlert(String url) {
        openBrowser(url);
    }

    /** Shows the message of a failed answer ("Message"). */
    public final void showError(JSONObject answer) {
        // A null answer, or one without Message, gives empty text, so no toast is shown.
        String message = answer == null ? "" : answer.optString("Message");
        if (message.length() > 0) {
            showToast(message);
        }
    }

    public int getCornerRadius(float dpValue) {
        return dp2px(dpValue);
    }

    public final Bitmap createIndicatorBitmap(int bitmapWidth, int dotCount, int index) {
        return createDotsBitmap(bitmapWidth, dotCount, index);
    }

    public final void reportEvent(String type, String id, String pge, String rsbid,
                                  String rbid, String isUCMM) {
        trackEvent(type, id, pge, rsbid, rbid, isUCMM);
    }

    public int dp(float dpValue) {
        return dp2px(dpValue);
    }

    /**
     * Adds 0.5 before the cast so the result rounds to the nearest pixel. At density 1.5, 10 dp
     * gives 15.0 + 0.5 = 15.5, which becomes 15; 11 dp gives 16.5 + 0.5, which becomes 17.
     */
    public int dp2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public final void openExternalUrl(String url) {
        // A null url does nothing. When no installed app can open the address, the error is
        // printed and nothing opens.
        if (url != null) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the address in the program's own BrowserActivity under the "Url" extra; a null url is
     * ignored.
     */
    public final void openBrowser(String url) {
        if (url != null) {
            Intent urlIntent = new Intent();
            urlIntent.setClass(this, BrowserActivity.class);
            urlIntent.putExtra("Url", url);
            startActivity(urlIntent);
        }
    }

    public final void openBrowser(String url, boolean contentBottom) {
        if (url != null) {
            Intent urlIntent = new Intent();
            urlIntent.setClass(this, BrowserActivity.class);
            urlIntent.putExtra("Url", url);
            // The extra isShowBottom tells the browser screen whether to show its bottom bar.
            urlIntent.putExtra("isShowBottom", contentBottom);
            startActivity(urlIntent);
        }
    }


    public final String getRandomQuote() {
        // The asset is read and split on '|' only once. Text "a|b|c" gives three lines, and the
        // index is then drawn from 0 to 2. The result is the prefix string resource followed by
        // the chosen line.
        if (mingjuLines == null) {
            String mingjusStr = new String(AssetReader.read(this, "mingju.txt"));
            mingjuLines = mingjusStr.split("\\|");
        }
        Random rand = new Random();
        int index = rand.nextInt(mingjuLines.length);
        return getStringRes(R.string.meiri_yiju_maohao) + mingjuLines[index];
    }



    /**
     * Up to four tasks run at once. If onDestroy has shut the pool down, a new pool replaces it
     * instead of the task being rejected.
     */
    public final void submitTask(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
        executor.submit(task);
    }


    /**
     * 更新通知
     */
    public final void showNotification(String title, String info) {
        // The default overload attaches a new Intent that names no target.
        showNotification(title, info, new Intent());
    }

    public final void showNotification(String title, String info, Intent intent) {
        // The manager is looked up once and kept in the field.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        //定义通知栏展现的内容信息
        int icon = android.R.drawable.stat_sys_warning;
        CharSequence tickerText = title;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        notification.icon = R.drawable.icon;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_ONE_SHOT lets its
        // pending intent be used only once.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        //定义下拉通知栏时要展现的内容信息
        CharSequence contentTitle = title;
        CharSequence contentText = info;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

        //以时间戳后三位作为通知ID发送通知
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        // A time ending in ...0427 gives id 427, so ids fall between 0 and 999. A notification
        // posted with an id already showing replaces the earlier one.
        int lastThr = Integer.valueOf(timeStamp.substring(timeStamp.length() - 3));
        notificationManager.notify(lastThr, notification);
    }

    @SuppressWarnings("deprecation")
    public void startAnimation(View view) {
        // Plays the shake animation resource on the given view.
        Animation failAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(failAnim);
    }


    /**
     * 启动一个新的Activity,并将Source参数传入
     */
    public final void startActivityWithSource(Context children, Class<?> parent, String source) {
        // The new screen is started from this activity; children only serves as the context for
        // building the intent.
        Intent i = new Intent(children, parent);
        i.putExtra("Source", source);
        startActivity(i);
    }


    /**
     * Each call reloads both dot images into the fields. Every dot slot is 25 px wide (15 + 10)
     * and the bitmap is bitmapWidth tall: 3 dots give a 75 px wide image with dots at x = 0, 25
     * and 50, and the dot at position index is highlighted.
     */
    public final Bitmap createDotsBitmap(int bitmapWidth, int dotCount, int index) {
        final float left = 0.0F;
        final float top = 0.00F;
        highlightDot = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_highlight)).getBitmap();
        normalDot = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_normal)).getBitmap();
        // A count of 0 or less still draws one slot. An index outside 0 to size - 1 leaves every
        // dot normal.
        int size = (dotCount <= 0 ? 1 : dotCount);
        int width = 15 + 10;
        Bitmap result = BitmapDecoder.create(width * size, bitmapWidth, Bitmap.Config.ARGB_4444);
        // Returns null when the decoder could not create the bitmap.
        if (result == null) {
            return null;
        }

        Canvas canvas = new Canvas(result);
        int margin = 0;
        for (int i = 0; i < size; ++i) {
            if (i == index) {
                canvas.drawBitmap(highlightDot, left + margin, top, null);
            } else {
                canvas.drawBitmap(normalDot, left + margin, top, null);
            }

            margin += width;
        }

        return result;
    }


    public final BookItem getLastReadBook() {
        // Picks the single most recently read book. Rows of type 'qd' must belong to the current
        // user, other types match for any user, and rows with CategoryId -100, no read time or
        // Status -1 are left out.
        String sql = "((Type = 'qd' and QDUserId="
                + app.getQDUserId()
                + ") or Type != 'qd') and CategoryId <> -100 and LastReadTime > 0 and Status <> -1 order by LastReadTime desc limit 0,1";
        ArrayList<BookItem> result = BookStore.query(sql, -1L);
        // Returns null when the query gives no list or an empty one.
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }



    public final void showToast(String content) {
        toastWrapper.showToast(this, content, Toast.LENGTH_SHORT);
    }

    public final void showNoticeDialog(JSONObject ntf, Context context) {
        NoticeDialog nt = new NoticeDialog();
        try {
            // Each object in the MZTNotice array gets its own dialog, and then one event is logged
            // with the context's string form. Without that key nothing happens.
            if (ntf.has("MZTNotice")) {
                for (int i = 0; i < ntf.optJSONArray("MZTNotice").length(); i++) {
                    nt.show(context, ntf.optJSONArray("MZTNotice").optJSONObject(i));
                }

                trackEvent("mztDialog", "", "", ""+context, "",
                        String.valueOf(app.isMmMarketChannel()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getStringRes(int resId) {
        return getResources().getString(resId);

    }

    public final void setNightMode(int currentNightMode) {
        // The argument goes into splashCount, and forceUpdate is set on the application.
        app.forceUpdate = true;
        app.splashCount = currentNightMode;

        BaseApplication.getInstance();

        // The stored setting is the opposite of the current night mode: 0 stores "1" and any other
        // value stores "0". The screen then restarts so that onCreate picks the theme again.
        final String value = String
                .valueOf(BaseApplication.getNightMode() == 0 ? 1 : 0);

        SettingsStore.putString("SettingIsNight", value);
        recreateActivity();
    }

}
