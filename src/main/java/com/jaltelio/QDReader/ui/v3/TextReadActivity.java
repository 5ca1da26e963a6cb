/*
 * Opens one book in a reading screen and keeps its views, chapter data and message service in step
 * with the activity lifecycle. onCreate checks that external storage is mounted, registers the
 * chapter-complete receiver, and resolves the book from intent extras, trying the local BookId
 * first and then QDBookId for the current user. For books with a positive qdBookId and source "qd"
 * it loads the chapter directory before binding MsgService, then builds the content and menu views
 * and schedules any requested jump. When no usable local record exists, a placeholder item is
 * built and its details are fetched on a background thread. Lifecycle, key, configuration and menu
 * events go to ReadContentView whenever it exists.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.components.ChapterDirectory;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.components.preload.ReaderPreloader;
import com.jaltelio.QDReader.content.ReadableContent;
import com.jaltelio.QDReader.message.MsgService;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.statistics.StatisticsManager;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.reader.ReadController;
import com.jaltelio.QDReader.ui.reader.ReadViewCallback;
import com.jaltelio.QDReader.ui.v3.view.ReadContentView;
import com.jaltelio.QDReader.ui.v3.view.ReadGuideView;
import com.jaltelio.QDReader.ui.v3.view.ReadMenuView;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextReadActivity extends BaseActivity implements ReadViewCallback {
    /**
     * Current book. It is replaced by a placeholder in loadBookByQdId and by the stored record in
     * onActivityResult once the store holds one.
     */
    public ShelfBookItem bookItem;
    public ReadingBook readingBook;
    public InteractionManager interactionManager = new InteractionManager(this);
    public ChapterDirectory chapterDirectory;
    /**
     * Filled by loadChapters. Positions in this list are the chapter indexes passed to
     * goToChapter.
     */
    public ArrayList chapterList;
    /**
     * Maps chapterId to ChapterItem and is rebuilt on every successful loadChapters; if chapterIds
     * repeat, the later item wins.
     */
    public HashMap chapterMap;
    /**
     * Local id of the book. An intent value of -1 means the book is looked up through QDBookId
     * instead.
     */
    public int bookId;
    /**
     * Built in the constructor, so it exists before onCreate; the delayed jump tasks, the update
     * task and the purchase prompt are posted to it.
     */
    public Handler handler;
    public int[] goToPosition;
    public ReadContentView readContentView;
    public long lastTime = 0;
    /**
     * Makes startUpdateCheck start at most one UpdateThread per activity instance, because nothing
     * shown here resets it.
     */
    public boolean updateStarted;
    public ReadMenuView readMenuView;
    public ReadController readController;
    public ReadGuideView guideView;
    /**
     * Self reference assigned in onCreate. getStringRes and the lazily built dialog and task use
     * it, so they only work after that assignment.
     */
    private TextReadActivity textReadActivity;
    private LoadingDialog loadingDialog;
    private ActiveCodeTask activeCodeTask;
    private MsgService msgService;
    private RelativeLayout layoutRoot;
    private ServiceConnection bookServiceConnection = new BookServiceConnection(this);
    /**
     * Set only after bindService, so onDestroy unbinds only when a bind was requested.
     */
    private boolean serviceBound;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver chapterCompleteReceiver = new ChapterCompleteReceiver(this);

    private Intent intent;
    private NotificationManager notificationManager;
    /**
     * Keeps checkGuide from showing the guide more than once.
     */
    private boolean guideShown;
    /**
     * Set by addToShelfFromDialog just before addToShelf, which calls onAdded on it after the
     * shelf write.
     */
    PurchaseDialogListener purchaseListener;

    public TextReadActivity() {
        handler = new ReadHandler(this);
    }

    /**
     * These static bridges let helper classes such as the handler, service connection and dialog
     * listeners reach private members and methods.
     */
    static void callInitChapterJump(TextReadActivity activity) {
        activity.initChapterJump();
    }

    static ActiveCodeTask getActiveCodeTask(TextReadActivity activity) {
        return activity.activeCodeTask;
    }

    static void callInitReadViews(TextReadActivity activity) {
        activity.initReadViews();
    }

    static TextReadActivity getReadActivity(TextReadActivity activity) {
        return activity.textReadActivity;
    }

    static boolean callLoadBookFromIntent(TextReadActivity activity) {
        return activity.loadBookFromIntent();
    }

    /**
     * Returns the service it stores, so a caller can assign and use it in one expression.
     */
    static MsgService setMsgService(TextReadActivity activity, MsgService service) {
        activity.msgService = service;
        return service;
    }

    static LoadingDialog getLoadingDialog(TextReadActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Acts only while the book has categoryId -100. The listener is stored before addToShelf so
     * that addToShelf can notify it once the book is on the shelf, and statistic "508" is recorded
     * with the qdBookId.
     */
    static void addToShelfFromDialog(TextReadActivity activity, DialogInterface dialog) {
        if (activity.bookItem.categoryId == -100) {
            ReadContentView contentView = activity.readContentView;
            activity.textReadActivity.purchaseListener = new PurchaseDialogListener(activity, dialog);
            StatisticsManager.getInstance().record("508", "", "", String.valueOf(activity.bookItem.qdBookId));
            activity.textReadActivity.addToShelf(activity.bookItem.qdBookId, activity.bookItem.userId, activity.bookItem.sourceId, false, "", activity.bookItem.autoBuy, activity.app.getPageIndex());
        }
    }

    static MsgService getMsgService(TextReadActivity activity) {
        return activity.msgService;
    }

    /**
     * Starts a download thread only when the network is connected and the current chapter exists
     * with isVip equal to 0. The type argument is handed to ChapterDownloadTask unchanged.
     */
    public final void checkAutoDownload(int type) {
        if ((HttpClientHolder.isConnected(this)) && (this.readContentView != null)) {
            ChapterItem chapterItem = this.readContentView.getCurrentChapter();
            if (chapterItem != null) {
                if (chapterItem.isVip == 0) {
                    new Thread(new ChapterDownloadTask(this, type, chapterItem)).start();
                }
            }
        }
    }

    /**
     * Shows the guide only when it is enabled, the intent asked for no specific chapter by id,
     * name or index, it has not been shown yet, and the content is ReadableContent. guideShown is
     * set before showing so that a second call does nothing.
     */
    public final void checkGuide() {
        if ((UrlConstants.guideEnabled) && (!this.intent.hasExtra("ChapterId")) && (!this.intent.hasExtra("ChapterName")) && (!this.intent.hasExtra("ChapterIndex")) && (!this.guideShown) && ((this.readContentView.content instanceof ReadableContent))) {
            this.guideShown = true;
            this.guideView = new ReadGuideView();
            this.guideView.bind(this.bookItem.qdBookId, this);
            this.guideView.show(null, this, this.bookItem.qdBookId, null);
        }
    }

    /**
     * Reads the stored record by bookId rather than the in-memory bookItem, so it reflects what is
     * saved. It returns true only when the prompt was posted to the handler.
     */
    public final boolean showPurchasePromptIfNeeded() {
        boolean shown = false;
        ShelfBookItem storedBook = BookStore.getBookByBookId(this.bookId);
        if ((storedBook != null) && (storedBook.categoryId == -100)) {
            this.handler.post(new PurchasePrompt(this));
            shown = true;
        }
        return shown;
    }

    /**
     * The content view gets the key event first. The activity's default handling runs only when
     * there is no view or the view returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bool = true;
        if (this.readContentView == null) {
            bool = super.dispatchKeyEvent(event);
        } else if (!this.readContentView.dispatchKeyEvent(event)) {
            bool = super.dispatchKeyEvent(event);
        }
        return bool;
    }

    private String getStringRes(int resId) {
        return this.textReadActivity.getString(resId);
    }

    public final void refreshReadView() {
        if (this.readContentView != null) {
            this.readContentView.refreshView();
        }
    }

    /**
     * Used when no local record could be opened. The loading dialog and ActiveCodeTask are built
     * lazily and reused if onNewIntent calls this again. The placeholder has bookId -100 and an
     * empty source, and BookLoadCallback receives the qdBookId to fetch.
     */
    private void loadBookByQdId(int qdBookId) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.textReadActivity, R.style.loadingDialog);
        }
        this.loadingDialog.setMessage(getStringRes(R.string.zhengzai_dakai_shuji_shaohou));
        this.loadingDialog.setOnKeyListener(new LoadingKeyListener(this));
        if (this.activeCodeTask == null) {
            this.activeCodeTask = new ActiveCodeTask(this.textReadActivity);
        }
        this.bookItem = new ShelfBookItem();
        this.bookItem.qdBookId = qdBookId;
        this.bookItem.source = "";
        this.bookItem.bookId = -100;
        this.textReadActivity.requestBookInfo(new BookLoadCallback(this, qdBookId));
    }

    /** Fetches the book's information off the UI thread; the callback opens the book. */
    final void requestBookInfo(BookLoadCallback callback) {
        this.loadingDialog.show();
        // Each call starts a new thread, and the dialog is shown before the thread starts.
        new Thread(callback).start();
    }

    /** Puts the book read from outside the shelf on the user's shelf. */
    final void addToShelf(int qdBookId, long userId, int sourceId, boolean downloadAll, String rbid, boolean autoBuy, int pageId) {
        // Only qdBookId and userId reach the store here.
        BookStore.addToShelf(new int[]{qdBookId}, userId);
        // Clearing categoryId makes the in-memory -100 checks in addToShelfFromDialog,
        // onActivityResult and initChapterJump stop matching this book.
        this.bookItem.categoryId = 0;
        if (this.purchaseListener != null) {
            this.purchaseListener.onAdded();
        }
    }

    /**
     * Example: with BookId -1 and QDBookId 123, the record for 123 and the current user is looked
     * up, and its bookId is adopted if found. With BookId 5 and no stored book 5, a toast is
     * shown, finish is called and false is returned. True means the book was resolved and the
     * service bind was requested.
     */
    private boolean loadBookFromIntent() {
        boolean bool = false;
        this.bookId = this.intent.getIntExtra("BookId", -1);
        int qdBookId = this.intent.getIntExtra("QDBookId", -1);
        if (this.bookId == -1) {
            this.bookItem = BookStore.getRecordByBookId(qdBookId, this.app.getQDUserId());
            if (this.bookItem != null) {
                this.bookId = this.bookItem.bookId;
            }
        } else {
            this.bookItem = BookStore.getBookByBookId(this.bookId);
            if (this.bookItem == null) {
                showToast(getStringRes(R.string.shuji_bucunzai));
                finish();
            }
        }
        if (this.bookItem != null) {
            // Only "qd" books with a positive qdBookId need a chapter directory. Other books go
            // straight to binding the service.
            if ((this.bookItem != null) && (this.bookItem.qdBookId > 0) && (this.bookItem.source.equalsIgnoreCase("qd"))) {
                loadChapters();
                // A failed or empty directory returns false before any bind, so onCreate falls
                // back to loadBookByQdId.
                if ((this.chapterList == null) || (this.chapterList.size() == 0)) {
                    return bool;
                }
            }
            // The service is created if it is not running.
            bindService(new Intent(this, MsgService.class), this.bookServiceConnection, Context.BIND_AUTO_CREATE);
            this.serviceBound = true;
            bool = true;
        }
        return bool;
    }

    /**
     * On failure it logs, shows a toast and returns, leaving any earlier chapterList and
     * chapterMap in place. On success it rebuilds the map, and it saves the book only when the
     * directory reports a non-zero update time that differs from the stored one. Finally it
     * refreshes an open chapter popup.
     */
    public final void loadChapters() {
        try {
            this.chapterDirectory = ChapterDirectory.load(this.bookItem.qdBookId);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            ToastUtil.show(this, R.string.dakaishujishibai_qingjianchasdkahou, 0);
            return;
        }
        this.chapterList = this.chapterDirectory.getChapters();
        this.chapterMap = new HashMap();
        for (ChapterItem chapterItem : (ArrayList<ChapterItem>) this.chapterList) {
            chapterMap.put(chapterItem.chapterId, chapterItem);
        }
        long update = this.chapterDirectory.getUpdateTime();
        if ((this.bookItem.updateTime != update) && (update != 0)) {
            this.bookItem.updateTime = update;
            BookStore.save(this.bookItem);
        }
        if ((this.readContentView != null) && (this.readContentView.getPopupHolder() != null)) {
            this.readContentView.getPopupHolder().refreshChapters();
        }
    }

    /**
     * If the book was not on the shelf (categoryId -100), the store is checked again. When a
     * record now exists, it replaces the placeholder, and the chapters and current chapter are
     * reloaded. The result is then forwarded to both views, which is how the directory screens'
     * results (request codes 1000 and 1001) reach them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if ((this.bookItem != null) && (this.bookItem.categoryId == -100)) {
            ShelfBookItem bookItem2 = BookStore.getRecordByBookId(this.bookItem.qdBookId, this.app.getQDUserId());
            if (bookItem2 != null) {
                this.bookItem = bookItem2;
                this.bookId = bookItem2.bookId;
                loadChapters();
                this.readContentView.reloadChapter();
            }
        }
        if (this.readContentView != null) {
            this.readContentView.onActivityResult(requestCode, resultCode, intent);
        }
        if (this.readMenuView != null) {
            this.readMenuView.onActivityResult(requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textread_activity_layout);
        new ReaderPreloader();
        // Must come before the storage check, because getStringRes reads this field.
        this.textReadActivity = this;
        if (!Environment.getExternalStorageState().equals("mounted")) {
            showToast(getStringRes(R.string.sd_error));
            finish();
            return;
        }
        // Registered only after storage passes, so an early finish leaves it unregistered. The
        // try/catch in onDestroy absorbs that case.
        IntentFilter intentFilter = new IntentFilter("com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE");
        registerReceiver(chapterCompleteReceiver, intentFilter);
        this.readController = new ReadController(this, this);
        this.layoutRoot = ((RelativeLayout) findViewById(R.id.layoutRoot));
        this.layoutRoot.setBackgroundColor(getThemeColor(R.attr.qd_text_color_new_add_four));
        // Must be set before loadBookFromIntent, which reads every extra from this field.
        this.intent = getIntent();
        if (loadBookFromIntent()) {
            initReadViews();
            initChapterJump();
            return;
        }

        // Falls back to the intent's QDBookId when no record was found. A value of -1 means the
        // book cannot be opened at all.
        int qdBookId = bookItem == null ? this.intent.getIntExtra("QDBookId", -1) : bookItem.qdBookId;
        if (qdBookId != -1)
            loadBookByQdId(qdBookId);
        else {
            showToast(getStringRes(R.string.dakai_shibai));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before unbinding, while the reference set by the service connection is still
        // usable.
        if ((this.msgService != null) && (this.bookItem != null)) {
            this.msgService.updateState(this.bookItem.bookId, this.bookItem.qdBookId);
        }
        if (this.serviceBound) {
            unbindService(this.bookServiceConnection);
        }
        // unregisterReceiver throws when onCreate returned before registering, so the failure is
        // caught and only printed.
        try {
            unregisterReceiver(this.chapterCompleteReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.readController != null) {
            this.readController.release();
        }
        if (this.readContentView != null) {
            this.readContentView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The content view may consume the key. Otherwise normal activity handling, such as Back,
        // applies.
        if ((this.readContentView != null) && (this.readContentView.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the new intent names the open book (same QDBookId), it jumps in place. Otherwise it
     * tears down the views and reloads the way onCreate does. Nothing is reloaded when bookItem is
     * null, but the intent is still forwarded to any content view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            this.intent = intent;
            if (this.bookItem != null) {
                if (this.intent.getIntExtra("QDBookId", -1) == this.bookItem.qdBookId) {
                    if (this.intent.hasExtra("GoToPosition")) {
                        int[] position = this.intent.getIntArrayExtra("GoToPosition");
                        if ((this.readContentView != null) && (this.readContentView.getPopupHolder() != null)
                                && (this.readContentView.getPopupHolder().getDialog() != null)) {
                            this.readContentView.getPopupHolder().getDialog().dismiss();
                        }
                        if (this.readContentView != null) {
                            // The third element is optional. Example: {3, 120} becomes
                            // goToPosition(3, 120, 0).
                            this.readContentView.goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                        }
                    } else {
                        // Here ChapterIndex is matched against chapterId and converted to a list
                        // position, unlike initChapterJump, which uses it directly as a position.
                        // If no chapter matches, chapterPos stays 0 and the first chapter is
                        // shown.
                        int chapter_index = this.intent.getIntExtra("ChapterIndex", 0);
                        if (chapter_index > 0) {
                            if ((this.readContentView != null) && (this.readContentView.getPopupHolder() != null)
                                    && (this.readContentView.getPopupHolder().getDialog() != null)) {
                                this.readContentView.getPopupHolder().getDialog().dismiss();
                            }
                            int chapterPos = 0;
                            if ((this.textReadActivity.chapterList != null) && (this.readContentView != null)) {
                                for (ChapterItem chapterItem : (ArrayList<ChapterItem>) this.textReadActivity.chapterList) {
                                    if (chapterItem.chapterId == chapter_index) {
                                        chapterPos = this.textReadActivity.chapterList.indexOf(chapterItem);
                                    }
                                }
                                this.readContentView.goToChapter(chapterPos);
                            }
                        }
                    }
                } else {
                    if (this.readContentView != null) {
                        if ((this.readContentView.getPopupHolder() != null)
                                && (this.readContentView.getPopupHolder().getDialog() != null)) {
                            this.readContentView.getPopupHolder().getDialog().dismiss();
                        }
                        if (this.readContentView.getPanel() != null) {
                            this.readContentView.getPanel().hide();
                        }
                        // The old view is destroyed and nulled so that a failed reload leaves no
                        // stale view receiving events.
                        this.readContentView.destroy();
                        this.readContentView = null;
                    }
                    // Clears the old content before initReadViews adds a new view to the same
                    // root.
                    this.layoutRoot.removeAllViews();
                    if (this.loadBookFromIntent())
                    {
                        this.initReadViews();
                        this.initChapterJump();
                    } else {
                        int qdBookId;
                        if (this.bookItem == null) {
                            qdBookId = this.intent.getIntExtra("QDBookId", -1);
                        } else {
                            qdBookId = this.bookItem.qdBookId;
                        }
                        if (qdBookId != -1) {
                            this.loadBookByQdId(qdBookId);
                        } else {
                            this.showToast(this.getStringRes(R.string.dakai_shibai));
                            this.finish();
                        }
                    }
                }
            }
            // After a book switch this reaches the newly built view, if one was built.
            if (this.readContentView != null) {
                this.readContentView.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Storage may be unmounted while the reader is open. The activity then closes instead of
        // pausing a view that reads from it.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            showToast(getStringRes(R.string.sd_error));
            finish();
            return;
        }
        if (this.readContentView != null) {
            this.readContentView.pause();
        }
    }

    @Override
    protected void onRestart() {
        if (this.readContentView != null) {
            ReadContentView contentView = this.readContentView;
            // Called before super.onRestart so that state is restored before the start callbacks
            // run.
            ReadContentView.restoreState();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage is checked again on resume for the same reason as in onPause.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            showToast(getStringRes(R.string.sd_error));
            finish();
            return;
        }

        if (this.readContentView != null) {
            this.readContentView.resume();
        }
    }

    @Override
    public void onStart() {
        // The content view is notified before super.onStart; onStop also notifies it before
        // calling super.
        if (this.readContentView != null) {
            this.readContentView.start();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (this.readContentView != null) {
            ReadContentView contentView = this.readContentView;
            contentView.stop();
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (this.readContentView != null) {
            this.readContentView.onConfigChanged();
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Returning false keeps the system options menu from showing; the Menu key toggles the
     * reader's own menu instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.readContentView != null) {
            this.readContentView.toggleMenu();
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialogBuilder builder = null;
        // Id 100 builds the add-to-shelf prompt. The positive button goes through
        // AddToShelfClickListener and the negative through CancelAddToShelfClickListener.
        if (id == 100) {
            builder = new AlertDialogBuilder(this);
            builder.setTitle(getStringRes(R.string.txt_three));
            builder.setMessage(getStringRes(R.string.shifou_jiaru_shujia));
            builder.setPositiveButton(getStringRes(R.string.jiaru_shujia), new AddToShelfClickListener(this))
                    .setNegativeButton(getStringRes(R.string.buyongle), new CancelAddToShelfClickListener(this));
        }
        return builder.dialog;
    }

    public static android.graphics.Bitmap loadCoverBitmap(String path) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    public final void openDirectory(int chapIndex) {
        openDirectory(chapIndex, false);
    }

    /**
     * Books with a positive qdBookId open QDDirectoryActivity with request code 1000 and their ids
     * and category. Other books open DirectoryActivity with request code 1001 and chapter names
     * taken from the content view. If those names are null, nothing opens.
     */
    public final void openDirectory(int chapIndex, boolean goBookmark) {
        if (this.bookItem.qdBookId > 0) {
            Intent directoryIntent = new Intent(this, QDDirectoryActivity.class);
            directoryIntent.putExtra("ChatperIndex", chapIndex);
            directoryIntent.putExtra("QDBookId", this.bookItem.qdBookId);
            directoryIntent.putExtra("QDUserId", this.bookItem.qdUserId);
            directoryIntent.putExtra("CategoryId", this.bookItem.categoryId);
            directoryIntent.putExtra("goBookmark", goBookmark);
            startActivityForResult(directoryIntent, 1000);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return;
        }
        String[] directoryNames = this.readContentView.getDirectoryNames();
        if (directoryNames != null) {
            ArrayList<String> directoryList = new ArrayList<String>();
            for (String item : directoryNames) {
                directoryList.add(item);
            }
            Intent directoryIntent = new Intent(this, DirectoryActivity.class);
            directoryIntent.putExtra("ChapterIndex", chapIndex);
            directoryIntent.putExtra("BookItem", BookStore.getBookByBookId(this.bookId));
            directoryIntent.putStringArrayListExtra("DirectoryList", directoryList);
            directoryIntent.putExtra("goBookmark", goBookmark);
            startActivityForResult(directoryIntent, 1001);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public final void onChapterSelected(int chapterIndex) {
        this.readContentView.goToChapter(chapterIndex);
    }

    /**
     * The current chapter is always reloaded. A jump happens only for an index above 0, so 0 keeps
     * the reader where it was after the reload.
     */
    @Override
    public final void onProgressChanged(int chapterIndex) {
        this.readContentView.reloadChapter();
        if (chapterIndex > 0) {
            this.readContentView.goToChapter(chapterIndex);
        }
    }

    @Override
    public final void onPageSelected(int page) {
        this.readContentView.scrollTo(page);
    }

    @Override
    public final void onSettingsChanged() {
        if (this.readMenuView != null) {
            this.readMenuView.refresh();
        }
    }

    /**
     * Requires bookItem and layoutRoot to be set. The content view is initialised before it is
     * bound and added to the root, and the menu view is built after it. The notification manager
     * is fetched once and then kept.
     */
    private void initReadViews() {
        if (this.notificationManager == null) {
            this.notificationManager = ((NotificationManager) getSystemService("notification"));
        }

        this.readingBook = new ReadingBook(this.bookItem.qdBookId);
        this.readContentView = new ReadContentView(this);
        this.readContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.readContentView.initView();
        this.readContentView.bindView();
        this.layoutRoot.addView(this.readContentView);
        this.readMenuView = new ReadMenuView(this);
        this.readMenuView.init();
    }

    /**
     * Chooses a target chapter in priority order. A ChapterId extra is matched against chapterIds,
     * with the last match winning. Otherwise a ChapterIndex below size is used as the position
     * directly, and failing that ChapterName is matched. Example: with 10 chapters and
     * ChapterIndex 12, the index is out of range, so the name is used, and targetIndex stays -1 if
     * no name was given.
     */
    private void initChapterJump() {
        int targetIndex = -1;
        int chapterId = this.intent.getIntExtra("ChapterId", -1);
        String chapterName = this.intent.getStringExtra("ChapterName");
        int chapterIndex = this.intent.getIntExtra("ChapterIndex", -1);
        if (this.chapterList != null) {
            int size = this.chapterList.size();
            if (chapterId != -1) {
                for (int pos = 0; pos < size; pos++) {
                    ChapterItem chapterItem = (ChapterItem) this.chapterList.get(pos);
                    if (chapterId == chapterItem.chapterId) {
                        targetIndex = pos;
                    }
                }
            } else if ((chapterIndex == -1) || (chapterIndex >= size)) {
                if (chapterName != null) {
                    for (int pos = 0; pos < size; pos++) {
                        ChapterItem chapterItem = (ChapterItem) this.chapterList.get(pos);
                        if (chapterName.equals(chapterItem.chapterName)) {
                            targetIndex = pos;
                        }
                    }
                }
            } else {
                targetIndex = chapterIndex;
            }
        }
        // GoToPosition takes precedence over any chapter target. Both jumps are delayed 2000 ms on
        // the handler.
        if (this.intent.hasExtra("GoToPosition")) {
            int[] goToPos = intent.getIntArrayExtra("GoToPosition");
            this.handler.postDelayed(new PositionJumpTask(this, goToPos), 2000);
        } else if (targetIndex != -1) {
            this.handler.postDelayed(new ChapterJumpTask(this, targetIndex), 2000);
        }
        // For "qd" books, a BookUpdateChapterId extra sends the reader to the update handling.
        // Otherwise an update check starts only for books whose categoryId is not -100.
        if ((this.bookItem != null) && (this.bookItem.qdBookId > 0) && (this.bookItem.source.equalsIgnoreCase("qd"))) {
            if (this.intent.hasExtra("BookUpdateChapterId")) {
                this.readContentView.handleBookUpdate();
            } else if (this.bookItem.categoryId != -100) {
                startUpdateCheck();
            }
        }
        // UpdateCheckTask is posted on every call, whatever the book's source.
        handler.postDelayed(new UpdateCheckTask(this), 2000);
    }

    public final void startUpdateCheck() {
        // The flag is set before the thread starts, so repeated calls from initChapterJump or
        // elsewhere start only one UpdateThread.
        if ((!this.updateStarted) && (this.bookItem.qdBookId > 0)) {
            this.updateStarted = true;
            new Thread(new UpdateThread(this)).start();
        }
    }
}
