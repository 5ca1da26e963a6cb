package com.jaltelio.QDReader.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltelio.QDReader.components.chm.ChmChapter;
import com.jaltelio.QDReader.components.chm.ChmLoader;
import com.jaltelio.QDReader.components.chm.LocalServer;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.util.ReaderSettingsHelper;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.reader.WebViewHelper;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class HtmlReadActivity extends BaseActivity {

    /**
     * Taken from the "BookId" extra; it is -1 when the extra is missing.
     */
    public int bookId;
    public ProgressBar mProgressBar;
    LinearLayout fullscreen_loading_indicator;
    public WebViewHelper mWebViewHelper;
    WebView appView;
    int screenWidth;
    int screenHeight;
    /**
     * startLocalServer sends message 635 here when the loader or server cannot be created.
     */
    Handler mHandler = new ReadHandler(this);
    Thread mInitThread;
    ShelfBookItem book;
    ReaderSettingsHelper cacheHelper;
    GestureDetector gestureDetector;
    Thread loadThread;
    private LoadingDialog m_pd;
    /**
     * A flattened list of every ChmChapter below the root, in depth-first order. It stays null
     * until loadChapterTitles runs.
     */
    ArrayList chapters;
    /**
     * Created together with chmLoader in startLocalServer; onDestroy stops it.
     */
    LocalServer server;
    ChmLoader chmLoader;
    /**
     * setupWebView clears this before it loads the first page.
     */
    boolean ready;
    int startIndex; // the chapter the book opens at (the saved one)

    public HtmlReadActivity() {
        // Created in the constructor so that it already exists when onCreate applies it to the
        // window.
        cacheHelper = new ReaderSettingsHelper();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.htmlread);
        
        appView = (WebView) findViewById(R.id.appView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        fullscreen_loading_indicator = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
        mProgressBar.setVisibility(View.GONE);
        fullscreen_loading_indicator.setVisibility(View.GONE);
        
        mWebViewHelper = new WebViewHelper(this, appView);

        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        cacheHelper.applyWindow(getWindow());
        bookId = getIntent().getIntExtra("BookId", -1);

        m_pd = new LoadingDialog(HtmlReadActivity.this, R.style.loadingDialog);
        m_pd.setMessage("");

        // The remaining setup runs on this thread, so onCreate returns without waiting for it.
        mInitThread = new Thread(new InitRunnable(this));
        mInitThread.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back always leaves for the main group instead of stepping through WebView history. Any
        // other key returns false, so it is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMainGroup();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The save is asynchronous: the script calls ChmPlugin.SavePosition, which posts
        // savePosition to the UI thread.
        requestSavePosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestSavePosition();

        // Stopping the server frees port 8099 for the next time a book is opened.
        if (server != null) server.stop();

        if (loadThread != null && loadThread.isAlive()) {
            try {
                // Blocks until a running reload finishes, so the thread does not outlive the
                // activity.
                loadThread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // "GoToChapter" carries an index into the flattened chapters list. "GoToPosition"
            // carries an int array whose first element is a chapter index, which chmLoader then
            // resolves.
            case 1001:
                if (resultCode == RESULT_OK) {
                    String type = data.getStringExtra("type");
                    if (type.equals("GoToChapter")) {
                        int position = data.getIntExtra("position", -1);
                        if(position >= 0){
                            if(this.chapters == null){
                                loadChapterTitles();
                            }
                            // A null entry in the list falls back to reloading the loader's
                            // current URL.
                            String url = (this.chapters.get(position) == null ? this.chmLoader.currentUrl : ((ChmChapter)this.chapters.get(position)).url);
                            this.appView.loadUrl("http://127.0.0.1:8099" + url);
                        }
                    } else if (type.equals("GoToPosition")) {
                        int[] position = data.getIntArrayExtra("position");
                        if (position != null) {
                            this.loadChapterAt(position[0]);
                            this.loadChapterAt(position[0]);
                        }
                    }
                }
                break;
        }
    }

    private void loadChapterAt(int position){
        // The index is resolved by chmLoader, not by the flattened chapters list.
        String url = this.chmLoader.getChapterUrl(position);
        this.appView.loadUrl("http://127.0.0.1:8099" + url);
    }

    public final void loadBookInfo() {
        book = BookStore.getBookItem(bookId);
    }

    public final void returnToMainGroup() {
        // The activity finishes first, and then the main group screen is started.
        this.finish();

        Intent intent = new Intent();
        intent.setClass(HtmlReadActivity.this, MainGroupActivity.class);
        startActivity(intent);
    }

    public final void reloadCurrentPage() {
        this.appView.loadUrl("http://127.0.0.1:8099" + this.chmLoader.currentUrl);
    }

    public final void goBack() {
        if (this.appView.canGoBack()) this.appView.goBack();
    }

    public final void goToNextChapter() {
        if(this.chapters == null){
            loadChapterTitles();
        }
        String url = this.appView.getUrl().replaceAll("http://127.0.0.1:8099", "");
        if (url.indexOf("?") >= 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        int i = 0;
        for (; i < this.chapters.size(); i++) {
            ChmChapter chapter = (ChmChapter) this.chapters.get(i);
            // Paths are compared ignoring case. A match on the last chapter loads nothing, because
            // there is no next entry.
            if (chapter.url.equalsIgnoreCase(url) && i < this.chapters.size() - 1) {
                this.appView.loadUrl("http://127.0.0.1:8099" + ((ChmChapter) this.chapters.get(i + 1)).url);
            }
        }
    }

    public final void openMoreActivity() {
        mWebViewHelper.pause();
        Intent intent = new Intent();
        intent.setClass(HtmlReadActivity.this, MoreActivity.class);
        startActivityForResult(intent, 3);
    }

    public final void toggleOrientation() {
        mWebViewHelper.pause();

        // The requested orientation is the opposite of the current configuration.
        int oo = getResources().getConfiguration().orientation;

        // 当前是纵屏
        if (oo == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
    }

    public final void requestAddBookmark() {
        // The script hands both scroll offsets to ChmPlugin.AddBookMark, which passes only
        // scrollTop to saveBookmark on the UI thread.
        this.appView.loadUrl("javascript:window.ChmPlugin.AddBookMark(document.body.scrollLeft,document.body.scrollTop);");
    }

    public final void saveBookmark(int webTop) {
        String url = this.appView.getUrl().replaceAll("http://127.0.0.1:8099", "");
        if (url.indexOf("?") >= 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        // The chapter is found from the page path, using the same stripping as goToNextChapter.
        int chapterIndex = this.chmLoader.getChapterIndex(url);
        mWebViewHelper.pause();
        Bookmark bookmark = new Bookmark();
        bookmark.bookId = bookId;
        bookmark.addTime = System.currentTimeMillis();
        bookmark.title = this.appView.getTitle();
        bookmark.chapterIndex = chapterIndex;
        // position holds the vertical scroll offset in pixels, and percent is always stored as 0.
        bookmark.position = webTop;
        bookmark.percent = 0;

        BookStore.addBookmark(bookmark);
        ToastHelper.show(HtmlReadActivity.this, getResources().getString(R.string.jiaru_shuqian_success), Toast.LENGTH_SHORT);
    }

    /**
     * On the first call, the chapter tree is flattened by walking the root's children; the root
     * itself is never added. For example, root → A(A1, A2), B gives [A, A1, A2, B]. The titles
     * come back in that same order, so title i matches chapters.get(i).
     */
    private String[] loadChapterTitles(){
        if(this.chapters == null){
            this.chapters = new ArrayList();
            ChmChapter chapter = this.chmLoader.getRootChapter();
            if(chapter != null && chapter.children != null && chapter.children.size() > 0){
                LinkedList children = (LinkedList) chapter.children;
                Iterator iterator = children.iterator();
                while (iterator.hasNext()) {
                    ChmChapter chapter2 = (ChmChapter) iterator.next();
                    collectChapters(chapter2, this.chapters);
                }
            }
        }
        
        ArrayList titles = new ArrayList();
        Iterator titleIterator = this.chapters.iterator();
        while (titleIterator.hasNext()) {
            ChmChapter chapter3 = (ChmChapter) titleIterator.next();
            titles.add(chapter3.title);
        }

        String[] titleArray = (String[]) titles.toArray(new String[titles.size()]);

        return titleArray;
    }

    private void collectChapters(ChmChapter chapter, ArrayList list){
    	// The parent is added before its children, which keeps the list in pre-order.
    	list.add(chapter);
        if ((chapter.children != null) && (chapter.children.size() > 0)) {
            Iterator iterator = chapter.children.iterator();
            while (iterator.hasNext()) {
                ChmChapter child = (ChmChapter) iterator.next();
                collectChapters(child, list);
            }
        }
    }

    public final void reloadBook() {
        mWebViewHelper.pause();
        if (m_pd != null) m_pd.setMessage("");

        // The thread is kept in loadThread so that onDestroy can join it.
        loadThread = new Thread(new ReloadRunnable(this));
        loadThread.start();
    }

    /**
     * Builds the loader for book.filePath at startIndex, then the server on port "8099". Any
     * exception sends 635 to mHandler and returns false.
     */
    private boolean startLocalServer() {
        try {
            this.chmLoader = new ChmLoader(book.filePath, startIndex);
            server = new LocalServer("8099", chmLoader);
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(635);
            return false;
        }

        return true;
    }

    // Access points for the helper classes of this package
    static String[] getChapterTitles(HtmlReadActivity activity) {
        return activity.loadChapterTitles();
    }

    static boolean tryStartLocalServer(HtmlReadActivity activity) {
        return activity.startLocalServer();
    }

    static LoadingDialog getLoadingDialog(HtmlReadActivity activity) {
        return activity.m_pd;
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void setupWebView(HtmlReadActivity activity) {
        activity.appView.setWebChromeClient(new ChromeClient(activity, activity));
        activity.appView.setWebViewClient(new ViewClient(activity));
        activity.appView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        activity.appView.requestFocusFromTouch();

        // The name "ChmPlugin" must match the window.ChmPlugin calls in requestAddBookmark and
        // requestSavePosition.
        activity.appView.addJavascriptInterface(new HtmlReadActivity$ChmPlugin(activity), "ChmPlugin");

        activity.gestureDetector = new GestureDetector(new GestureListener(activity));
        activity.appView.setOnTouchListener(new TouchListener(activity));

        // Enable JavaScript
        WebSettings settings = activity.appView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // This encoding is used only for pages that do not declare their own.
        settings.setDefaultTextEncodingName("gb2312");

        activity.ready = false;

        String url = activity.chmLoader.getChapterUrl(activity.book.chapterIndex);
        activity.appView.loadUrl("http://127.0.0.1:8099" + url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mWebViewHelper.prepareMenu();
        // Returning false means the system options menu is never shown; mWebViewHelper prepares
        // its own menu instead.
        return false;
    }

    private void requestSavePosition() {
        this.appView.loadUrl("javascript:window.ChmPlugin.SavePosition(document.body.scrollLeft,document.body.scrollTop);");
    }

    public final void savePosition(int left, int top) {
        String url = this.appView.getUrl().replaceAll("http://127.0.0.1:8099", "");
        if (url.indexOf("?") >= 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        int chapterIndex = this.chmLoader.getChapterIndex(url);

        // Both offsets are stored, but chapterName comes from the book record and not from the
        // page now shown.
        BookStore.saveReadingPosition(bookId, chapterIndex, top, left, 0, 0, book.chapterName, 0, false);
    }
}
