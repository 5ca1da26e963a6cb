/*
 * Runs the book shelf screen: a list of the current account's books beside a list of categories,
 * both fed from the static shelfData list that the static helpers here also edit. onCreate builds
 * the handler, shelf manager, image loader, adapters and broadcast receivers, then copies or
 * upgrades the default database behind a progress dialog, or posts a short-delay runnable instead.
 * Book, category and account changes come in through the helpers and receivers and end in a reload
 * or refresh of shelfData and the adapters. Download events are observed from the first onResume
 * until onDestroy and shown as tips in the last-read bar. syncShelf starts a network reload with
 * the title bar progress, and onSyncFinished stops it and restarts downloads.
 */
package com.quararex.cloudary.shelf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookSortKey;
import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.BookDigestTable;
import com.quararex.cloudary.database.BookmarkTable;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.UserBookTable;
import com.quararex.cloudary.download.DownloadController;
import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadObserver;
import com.quararex.cloudary.order.ThemeColors;
import com.quararex.cloudary.push.PushService;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.PromptHelper;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.widget.ShelfNotificationView;
import com.quararex.recommend.api.RecommendAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import unnamed.AppPrefs;
import unnamed.CallbackHandler;
import unnamed.CharMapper;
import unnamed.ClientConfig;
import unnamed.DeleteBooksDialog;
import unnamed.ExecutorHelper;
import unnamed.ImageLoader;
import unnamed.SelectCategoryDialog;
import unnamed.UpdateManager;

/**
 * Shelf activity that is also the click listener for every title bar, search and batch button it
 * wires up, and the observer of download changes.
 */
public class PageShelf extends PageShelfBaseActivity implements View.OnClickListener, DownloadObserver {

    /**
     * These nine actions are registered together on the local broadcast manager in onCreate, so
     * they are only delivered from inside this app's process.
     */
    private static final String ACTION_UPDATE_CLASSIFICATION = "com.quararex.cloudary.action.update_classification";
    private static final String ACTION_UPDATE_SORT_TYPE = "com.quararex.cloudary.action.update_sort_type";
    private static final String ACTION_FORCE_UPDATE_SHELF = "com.quararex.cloudary.action.force_update_shelf";
    private static final String ACTION_SHOW_ABOVE = "com.quararex.cloudary.action.show_above";
    private static final String ACTION_MOVE_CLASSIFICATION = "com.quararex.cloudary.action.move_classification";
    private static final String ACTION_DELETE_BOOKS = "com.quararex.cloudary.action.delete_books";
    private static final String ACTION_ADD_BOOK = "com.quararex.cloudary.action.add_book";
    private static final String ACTION_SYNC_SHELF_OVER = "com.quararex.cloudary.action.sync_shelf_over";
    private static final String ACTION_DOWNLOAD_TOAST = "com.quararex.cloudary.action.download_toast";
    /**
     * Replaced with a new list on each onCreate and emptied, but not nulled, in onDestroy; static
     * helpers read it without an activity instance, and updateBookRecord returns early while it is
     * still null.
     */
    public static ShelfBookList shelfData;
    ListView shelfListView;
    private ListView categoryListView;
    /**
     * Keeps the download observer from being added again on every onResume; onDestroy resets it
     * when the observer is removed.
     */
    private boolean downloadListenerAdded;
    /**
     * True only between onResume and onPause; showDownloadTip drops events while it is false
     * unless their status is 4.
     */
    private boolean resumed;
    CallbackHandler handler;
    BookShelfActions syncManager;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver classificationReceiver;
    private BroadcastReceiver pushReceiver;
    private BroadcastReceiver playerReceiver;
    private ImageLoader presenter;
    private int syncState = 0;

    /**
     * Set by showLastRead; updateBook compares a book's parcelSeq with lastReadTime to decide
     * whether the last-read bar needs rewriting.
     */
    String lastReadBookId = "";
    long lastReadTime = 0;
    private TextView newCountView;
    public TextView titleView;
    public TextView filterStatusView;
    private ProgressBar progressBar;
    private RelativeLayout searchBar;
    EditText searchEdit;
    public CategoryAdapter categoryAdapter;
    public BookShelfAdapter shelfAdapter;
    DownloadController downloadManager;
    /**
     * Id of the book whose start tip was last shown; starts empty so the first status-1 event
     * always builds a tip, and later status-1 events for the same id leave the text alone.
     */
    private String lastDownloadBookId = "";

    /**
     * Applies a category move from an intent: one SQL update for the current account, then the
     * same change on the cached Book objects, so the list can redraw without reading the database
     * again. Nothing happens when the key array is null or empty.
     */
    static void moveBooksToClassification(PageShelf shelf, Intent intent) {
        Classification classification = (Classification) intent.getParcelableExtra(SelectCategoryDialog.targetClassificationKey);
        String[] bookKeys = intent.getStringArrayExtra(SelectCategoryDialog.rpidBookIdsKey);
        boolean resetCategory = intent.getBooleanExtra(SelectCategoryDialog.batchOperationKey, false);
        if (bookKeys != null && bookKeys.length > 0) {
            // Each key is quoted and escaped, e.g. keys a and b give "'a','b'," before the last
            // comma is cut off.
            StringBuffer buffer = new StringBuffer();
            for (String bookKey : bookKeys) {
                buffer.append(DatabaseUtils.sqlEscapeString(bookKey)).append(",");
            }
            // Safe to cut one character because the length check above guarantees at least one key
            // was appended.
            buffer.deleteCharAt(buffer.length() - 1);
            int categoryUdid = classification.udid;
            String keyList = buffer.toString();
            String sdid = UserAccount.getSdid();
            DatabaseUtil.execSql(String.format(Locale.getDefault(),
                    "update %s set %s = %d where %s = %s and %s in (%s)", "t_user_vs_book", "category_udid",
                    Integer.valueOf(categoryUdid), "sdid", DatabaseUtils.sqlEscapeString(sdid), "rpid_bookid", keyList));
            // Keys missing from the cached list are skipped; only their database rows change.
            for (String bookKey : bookKeys) {
                Book book = shelfData.getBook(bookKey);
                if (book != null) {
                    book.categoryUdid = classification.udid;
                }
            }
            if (resetCategory) {
                shelf.categoryAdapter.resetCategoryType();
            }
            // Items are cleared before notifying so the adapter rebuilds its rows from shelfData
            // with the new category ids.
            shelf.shelfAdapter.clearItems();
            shelf.shelfAdapter.notifyDataSetChanged();
            Toast.makeText(shelf,
                    shelf.getString(R.string.shelf_txt_category_toast,
                    Integer.valueOf(bookKeys.length), classification.name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Message 7: the default database copy or upgrade is done, so its progress dialog goes and
     * the list is emptied before the local books are read again.
     */
    final void resetList() {
        hideProgressDialog();
        if (shelfAdapter != null) {
            shelfAdapter.clearItems();
        }
    }

    /**
     * The adapter is null after onDestroy, so a late call does nothing then.
     */
    static void refreshShelfView(PageShelf shelf) {
        if (shelf.categoryAdapter != null) {
            shelf.categoryAdapter.refreshCategories();
        }
    }

    /**
     * Public entry to updateBookRecord, which reloads one book for the current account.
     */
    public static void reloadBookRecord(String bookKey) {
        updateBookRecord(bookKey);
    }

    /**
     * Moves the books and categories kept for the guest account over to the logged-in account.
     */
    static void mergeGuestShelf(PageShelf shelf) {
        // Done in stages: preinstalled guest books are saved again under the account, remaining
        // guest rows are reassigned except duplicates, guest copies of duplicates are deleted, and
        // then categories, bookmarks and digests follow.
        String sdid = UserAccount.getSdid();
        // Only preinstalled guest books whose user_behavior is not 3 are copied here; the later
        // bulk update leaves these ids out because they are saved row by row.
        String selection = "sdid=='guest' AND rpid_bookid IN (" + PreInstallBooks.getBookIdList() + ") AND user_behavior <> 3";
        Cursor cursor = DatabaseUtil.queryContent(UserBookTable.uri, (String[]) null, selection);
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            int categoryIndex = cursor.getColumnIndex("category_udid");
            int bookIdIndex = cursor.getColumnIndex("rpid_bookid");
            int unreadCountIndex = cursor.getColumnIndex("unread_chapter_count");
            int lastReadTimeIndex = cursor.getColumnIndex("last_read_time");
            int shelfUpdateTimeIndex = cursor.getColumnIndex("shelf_update_time");
            int isReadIndex = cursor.getColumnIndex("is_readed");
            while (!cursor.isAfterLast()) {
                Book book = new Book();
                book.categoryUdid = cursor.getInt(categoryIndex);
                book.bookKey = cursor.getString(bookIdIndex);
                book.dataSource = 2;
                book.unreadChapterCount = cursor.getInt(unreadCountIndex);
                // last_read_time is carried into parcelSeq, the field that updateBook and
                // showLastRead treat as the read time.
                book.parcelSeq = cursor.getLong(lastReadTimeIndex);
                book.shelfUpdateTime = cursor.getInt(shelfUpdateTimeIndex);
                book.isRead = cursor.getInt(isReadIndex);
                // Each row is written under the current account's sdid; the flush after the loop
                // commits the queued writes before the SQL updates below run.
                BookShelfDao.saveBook(book, sdid);
                cursor.moveToNext();
            }
            cursor.close();
            ContentWriter.flush();
        }
        // books present for both the guest and the user
        Cursor duplicateCursor = DatabaseUtil.queryContent(UserBookTable.uri, new String[]{"rpid_bookid"},
                "rpid_bookid IN (SELECT rpid_bookid FROM t_user_vs_book WHERE sdid = 'guest' ) AND rpid_bookid in (select rpid_bookid from t_user_vs_book where sdid = '"
                + UserAccount.getSdid() + "') AND rpid_bookid NOT IN (" + PreInstallBooks.getBookIdList()
                + ") GROUP BY rpid_bookid HAVING COUNT(rpid_bookid) > 1");
        StringBuilder duplicateIds = new StringBuilder();
        int duplicateCount;
        // A null cursor counts as zero duplicates, which skips the delete and behavior update
        // further down.
        if (duplicateCursor != null) {
            duplicateCount = duplicateCursor.getCount();
            while (duplicateCursor.moveToNext()) {
                duplicateIds.append(DatabaseUtils.sqlEscapeString(duplicateCursor.getString(0)) + ",");
            }
            duplicateCursor.close();
        } else {
            duplicateCount = 0;
        }
        // Drops the trailing comma so the list can be spliced into an IN clause.
        if (duplicateIds.length() > 1) {
            duplicateIds.replace(duplicateIds.length() - 1, duplicateIds.length(), "");
        }
        // Moves the remaining guest rows to the account, except preinstalled ids, duplicates and
        // rows with user_behavior 1 or 3; with duplicates "'x','y'" the NOT IN list becomes the
        // preinstalled list followed by ",'x','y'".
        DatabaseUtil.execSql(new StringBuilder("update t_user_vs_book set sdid = '").append(sdid)
                .append("' where rpid_bookid not in ( ").append(PreInstallBooks.getBookIdList())
                .append(duplicateIds.length() > 0 ? "," + duplicateIds.toString() : "")
                .append(") and user_behavior <> 1 and user_behavior <> 3 and sdid =='guest'").toString());
        // The guest copies of duplicated books are removed so only the account's own row for each
        // stays.
        if (duplicateCount > 0) {
            DatabaseUtil.deleteContent(UserBookTable.uri,
                    "sdid = 'guest' AND rpid_bookid IN (" + duplicateIds.toString() + ")");
            // Collects the account's rows with user_behavior 1 and, when any are found, sets them
            // to 2; substring drops the trailing comma.
            Cursor joinCursor = DatabaseUtil.rawQuery2("SELECT a.rpid_bookid AS rpid_bookid FROM((SELECT * FROM t_user_vs_book WHERE sdid = '"
                    + sdid
                    + "' AND user_behavior = 1) AS a LEFT JOIN (SELECT * FROM t_user_vs_book WHERE sdid = 'guest' AND user_behavior = 0) AS b on a.rpid_bookid = b.rpid_bookid)");
            StringBuilder joinedIds = new StringBuilder();
            if (joinCursor != null) {
                while (joinCursor.moveToNext()) {
                    joinedIds.append(DatabaseUtils.sqlEscapeString(joinCursor.getString(0)) + ",");
                }
                joinCursor.close();
            }
            if (joinedIds.length() > 0) {
                ContentValues values = new ContentValues();
                values.put("user_behavior", Integer.valueOf(2));
                DatabaseUtil.updateContent(UserBookTable.uri, values,
                        "sdid = '" + sdid + "' and rpid_bookid IN (" + joinedIds.substring(0, joinedIds.length() - 1) + ")");
            }
        }
        // Categories move wholesale, while bookmarks and digests also take rows whose sdid is null
        // or empty.
        DatabaseUtil.execSql("update t_user_vs_category set sdid = '" + sdid + "' where sdid =='guest'");
        ContentValues recordValues = new ContentValues();
        recordValues.put("sdid", UserAccount.getSdid());
        DatabaseUtil.updateContent(BookmarkTable.contentUri, recordValues,
                "sdid = 'guest' OR sdid IS NULL OR sdid = ''");
        ContentValues settingValues = new ContentValues();
        settingValues.put("sdid", UserAccount.getSdid());
        DatabaseUtil.updateContent(BookDigestTable.contentUri, settingValues,
                "sdid = 'guest' OR sdid IS NULL OR sdid = ''");
        // The merge only touched the database, so categories and shelfData are reloaded from it
        // before the push fetch starts.
        if (shelf.categoryAdapter != null) {
            shelf.categoryAdapter.reloadCategories();
        }
        shelfData.reload(true, false);
        SharedPreferences preferences = CloudaryApplication.getCloudaryPrefs();
        // The flag defaults to true and is written false once; later merges find it false and skip
        // the write.
        if (preferences.getBoolean("preference_clear_cryptkey", true)) {
            preferences.edit().putBoolean("preference_clear_cryptkey", false).commit();
        }
        PushService.startFetchTask(shelf);
    }

    /**
     * Same reload and push fetch as the end of mergeGuestShelf, without moving any guest data.
     */
    static void reloadShelf(PageShelf shelf) {
        if (shelf.categoryAdapter != null) {
            shelf.categoryAdapter.reloadCategories();
        }
        shelfData.reload(true, false);
        PushService.startFetchTask(shelf);
    }

    /**
     * The activity is passed twice, once as the context and once as the shelf the callback works
     * on.
     */
    static void showPromptIfNeeded(PageShelf shelf) {
        if (PromptHelper.shouldShow()) {
            PromptHelper.show(shelf, shelf, new ShelfActionCallback(shelf));
        }
    }

    /**
     * Order matters: the handler must exist before the shelf manager, and the presenter before the
     * shelf adapter, since both are passed into later constructors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new CallbackHandler(new ShelfHandlerCallback(this));
        shelfData = new ShelfBookList(this);
        // The instance is also registered through setInstance, which gives other code access to
        // this shelf's manager.
        syncManager = new com.quararex.cloudary.shelf.ShelfManagerImpl(handler);
        ShelfManagerImpl.setInstance(syncManager);

        this.presenter = new ImageLoader(this);
        presenter.setConfig(ClientConfig.create(this, "test"));
        if (this.presenter != null) {
            this.presenter.start();
        }
        // Receiver for the nine in-app actions; onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        classificationReceiver = new ShelfActionReceiver(this);
        IntentFilter classificationFilter = new IntentFilter();
        classificationFilter.addAction(ACTION_UPDATE_CLASSIFICATION);
        classificationFilter.addAction(ACTION_MOVE_CLASSIFICATION);
        classificationFilter.addAction(ACTION_SHOW_ABOVE);
        classificationFilter.addAction(ACTION_DELETE_BOOKS);
        classificationFilter.addAction(ACTION_UPDATE_SORT_TYPE);
        classificationFilter.addAction(ACTION_ADD_BOOK);
        classificationFilter.addAction(ACTION_SYNC_SHELF_OVER);
        classificationFilter.addAction(ACTION_DOWNLOAD_TOAST);
        classificationFilter.addAction(ACTION_FORCE_UPDATE_SHELF);
        localBroadcastManager.registerReceiver(classificationReceiver, classificationFilter);

        // System-level receiver for push, shelf update and player actions, kept for the whole
        // activity lifetime and unregistered in onDestroy.
        pushReceiver = new ShelfPlayerReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cloudary");
        filter.addAction("com.quararex.cloudary.push.update_shelf");
        filter.addAction("ACTION_PLAYER");
        registerReceiver(pushReceiver, filter);

        titleView = (TextView) findViewById(R.id.common_titlebar_name);
        filterStatusView = (TextView) findViewById(R.id.text_filter_status);
        findViewById(R.id.common_titlebar_left).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);
        shelfListView = (ListView) findViewById(R.id.shelf_listview);

        categoryListView = (ListView) findViewById(R.id.category_listview);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchBar = (RelativeLayout) findViewById(R.id.shelf_searchbar);
        findViewById(R.id.btn_enable_search).setOnClickListener(this);
        findViewById(R.id.btn_disable_search).setOnClickListener(this);
        findViewById(R.id.btn_search_local).setOnClickListener(this);
        findViewById(R.id.btn_reset_search).setOnClickListener(this);
        searchEdit.addTextChangedListener(new ShelfSearchWatcher(this));
        View moreView = findViewById(R.id.title_bar_more_app);
        newCountView = (TextView) findViewById(R.id.title_bar_more_app_new_count);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(this);
        newCountView.setVisibility(View.GONE);
        // This bar shows the last-read book and is reused by showDownloadTip and syncShelf for
        // download and sync messages.
        lastReadView = (TextView) findViewById(R.id.shelf_last_read_desc);
        lastReadView.setOnClickListener(new ShelfLastReadClickListener(this));
        batchManageLayout = findViewById(R.id.layout_batch_manage);
        selectAllButton = (Button) findViewById(R.id.btn_select_all);
        findViewById(R.id.btn_move_classification).setOnClickListener(this);
        findViewById(R.id.btn_delete_books).setOnClickListener(this);
        findViewById(R.id.btn_select_all).setOnClickListener(this);
        findViewById(R.id.btn_cancel_batch_manage).setOnClickListener(this);
        ShelfNotificationView.addToList(shelfListView, this.getApplicationContext());
        shelfAdapter = new BookShelfAdapter(this, shelfListView, handler, presenter);
        shelfListView.setAdapter(shelfAdapter);
        shelfListView.setSmoothScrollbarEnabled(true);
        // Missing preferences count as not copied, so the default database copy runs.
        boolean hasCopyFinished = false;
        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();
        if (prefs != null) {
            hasCopyFinished = prefs.getBoolean("has_copy_db_finish", false);
        }
        // Three start paths: first run copies the default database, a set ready flag is cleared
        // and triggers an upgrade, and otherwise a runnable is posted after 5 ms; the first two
        // show the dialog that resetList later hides.
        if (!hasCopyFinished) {
            showProgressDialog(getString(R.string.toast_copy_db));
            PreInstallBooks.getInstance(this, handler).copyDefaultDb();
        } else if (CloudaryApplication.ready) {
            showProgressDialog(getString(R.string.toast_copy_db));
            CloudaryApplication.ready = false;
            PreInstallBooks.getInstance(this, handler).upgradeDb();
        } else {
            handler.postDelayed(new ShelfMessageRunnable(this), 5);
        }
        categoryListView.setFastScrollEnabled(true);
        categoryAdapter = new CategoryAdapter(this, categoryListView);
        categoryListView.setAdapter(categoryAdapter);

        // onResume and onDestroy use this manager without a null check, so it must be set here.
        downloadManager = CloudaryApplication.getInstance().getDownloadManager();
        PushService.startFetchTask(this);

        // The update check is skipped while utilReady is false, the same flag syncShelf uses to
        // refuse a sync.
        if (CloudaryApplication.utilReady) {
            UpdateManager.getInstance(this).checkUpdate(false, 100);
        }
    }

    /**
     * Registers the notify receiver for each visible period, reloads the shelf when more than
     * 300000 ms have passed since lastResumeTime, and refreshes the new-app badge.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Created once and reused; onPause unregisters it, so it only hears "cloudary" broadcasts
        // while the screen is in front.
        if (playerReceiver == null) {
            playerReceiver = new ShelfNotifyReceiver(this);
        }
        IntentFilter pinfFilter = new IntentFilter();
        pinfFilter.addAction("cloudary");
        registerReceiver(playerReceiver, pinfFilter);
        if (System.currentTimeMillis() - this.lastResumeTime > 300000) {
            shelfData.reload(true, false);
        }
        CloudaryApplication.getAppContext();
        AppPrefs.getInstance();
        // With the flag set the badge stays hidden; otherwise a count of 3 shows "3" and a count
        // of 0 hides it.
        if (AppPrefs.isFlagSet()) {
            newCountView.setVisibility(View.GONE);
        } else {
            int count = RecommendAPI.getUpdateCount(this);
            newCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            newCountView.setText(String.valueOf(count));
        }
        resumed = true;
        // The observer is added on the first resume only and stays through pauses until onDestroy.
        if (!downloadListenerAdded) {
            downloadManager.addObserver(this);
            downloadListenerAdded = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A dialog left showing is cancelled so it does not outlive the visible screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is ignored.
        try {
            unregisterReceiver(playerReceiver);
        }
        catch (Exception e) {
        }
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with start in onCreate and onRestart, so the loader runs only while the activity
        // is started.
        if (this.presenter != null) {
            this.presenter.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.presenter != null) {
            this.presenter.start();
        }
    }

    /**
     * Releases what onCreate set up; the adapters are nulled so static helpers that check them,
     * such as refreshShelfView, skip the work afterward.
     */
    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(classificationReceiver);
        }
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
        if (shelfAdapter != null) {
            shelfAdapter.release();
            shelfAdapter = null;
        }
        if (categoryAdapter != null) {
            categoryAdapter.release();
            categoryAdapter = null;
        }
        if (shelfData != null) {
            // Any running load is cancelled before the books are cleared, and the static shelfData
            // reference itself stays.
            shelfData.cancelLoad();
            shelfData.setBooks((ArrayList) null);
        }
        downloadListenerAdded = false;
        downloadManager.removeObserver(this);
        super.onDestroy();
    }

    /**
     * Observer callbacks are handed to DownloadTipRunnable through runOnUiThread, because the tip
     * and adapter are views.
     */
    @Override
    public final void onDownloadChanged(final DownloadItem downloadItem) {
        this.runOnUiThread(new DownloadTipRunnable(this, downloadItem));
    }

    /**
     * Reused for each tip and cleared before new text is appended.
     */
    private StringBuffer downloadTipBuffer = new StringBuffer();

    /**
     * Drops null items and, while paused, every status except 4. A status-1 event for a new id
     * builds the tip text, and every accepted item is then passed to the adapter.
     */
    public final void showDownloadTip(DownloadItem downloadItem) {
        if (downloadItem != null && (resumed || downloadItem.getStatus() == 4)) {
            if (downloadItem.getStatus() == 1 && !lastDownloadBookId.equals(downloadItem.getId())) {
                lastDownloadBookId = downloadItem.getId();
                Book book = shelfData.getBook(downloadItem.getId());
                if (book != null) {
                    int bookCount = downloadManager.getQueue().getPendingCount();
                    int index = downloadManager.getQueue().getActiveCount();
                    boolean unicodeMode = CloudaryApplication.readingMode == 2;
                    downloadTipBuffer.delete(0, downloadTipBuffer.length());
                    // With more than one pending book the counted template is used, e.g. active 2
                    // and pending 5 are formatted into it; otherwise the single-book tip is used.
                    if (bookCount > 1) {
                        downloadTipBuffer.append(getString(R.string.shelf_download_allbook_tip, index, bookCount));
                    }
                    else {
                        downloadTipBuffer.append(getString(R.string.shelf_download_tips));
                    }
                    final String bookName = CharMapper.mapChars(unicodeMode, book.bookName);
                    downloadTipBuffer.append(bookName);
                    SpannableString tipText = new SpannableString(downloadTipBuffer.toString());
                    // Only the name is colored: the span starts at the buffer length minus the
                    // mapped name's length and runs to the end.
                    tipText.setSpan(new ForegroundColorSpan(ThemeColors.highlightColor), downloadTipBuffer.length() - bookName.length(), downloadTipBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lastReadView.setText(tipText);
                    // The tag records which book the tip refers to.
                    lastReadView.setTag(lastDownloadBookId);
                }
            }
            shelfAdapter.onDownloadChanged(downloadItem);
        }
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    View batchManageLayout;
    private Button selectAllButton;

    /**
     * Does nothing when the layout was not found. Showing resets the select-all label, and hiding
     * also clears every selection.
     */
    public final void setBatchManageVisible(boolean visible) {
        if (batchManageLayout != null) {
            if (visible) {
                batchManageLayout.setVisibility(View.VISIBLE);
                shelfAdapter.setEditMode(true);
                selectAllButton.setText(R.string.order_select_all);
            }
            else {
                batchManageLayout.setVisibility(View.GONE);
                shelfAdapter.setEditMode(false);
                shelfAdapter.deselectAll();
            }
        }
    }

    /**
     * Reads one book for the current account from the database: a found book is added to
     * shelfData, a missing one is removed, and the list is then re-sorted.
     */
    private static void updateBookRecord(String bookKey) {
        if (shelfData == null || bookKey == null) {
            return;
        }
        Book book = BookShelfDao.getBook(UserAccount.getSdid(), bookKey);
        if (book != null) {
            shelfData.addBook(book);
        }
        else {
            shelfData.removeBook(bookKey);
        }
        shelfData.sortAndRefresh();
    }

    /**
     * Copies read progress into the cached book and updates that book's sort key time, so a time
     * sort sees the new parcelSeq. Books not in the cache are loaded through updateBookRecord.
     */
    public final void updateBook(Book book) {
        if (book == null) {
            return;
        }
        Book oldBook = shelfData.getBook(book.bookKey);
        if (oldBook != null) {
            oldBook.unreadChapterCount = book.unreadChapterCount;
            oldBook.parcelSeq = book.parcelSeq;
            oldBook.isRead = 1;
            oldBook.newChapterCount = book.newChapterCount;
            for (final BookSortKey key : (ArrayList<BookSortKey>) shelfData.sortKeys) {
                if (oldBook.bookKey.equals(key.index)) {
                    key.time = book.parcelSeq;
                    break;
                }
            }
            // A time sort needs a full re-sort; otherwise the rows are redrawn, and the bar is
            // rewritten only for a newer read, e.g. lastReadTime 1000 and parcelSeq 2000.
            if (BookSortKey.isSortByTime()) {
                shelfData.sortAndRefresh();
            }
            else {
                shelfAdapter.notifyViewsChanged();
                if (oldBook.parcelSeq > lastReadTime) {
                    showLastRead(oldBook.bookKey, oldBook.parcelSeq);
                }
            }
        }
        else {
            updateBookRecord(book.bookKey);
        }
    }

    /**
     * Back closes one layer per press, in this order: the menu, the search bar, batch mode, and
     * finally the quit prompt. Every handled case returns true to consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showMenu();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (closeMenuOnBack(keyCode)) {
                    return true;
                }
                if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
                    onClick(findViewById(R.id.btn_disable_search));
                    return true;
                }
                if (batchManageLayout != null && batchManageLayout.getVisibility() == View.VISIBLE) {
                    setBatchManageVisible(false);
                    return true;
                }
                new AlertDialog.Builder(this).setTitle(R.string.common_hint)
                        .setMessage(R.string.common_quit)
                        .setPositiveButton(R.string.common_confirm, new ExitAppClickListener(this))
                        .setNegativeButton(R.string.common_cancel, new DismissDialogListener())
                        .show();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    Dialog dialog;

    @Override
    public void onClick(View view) {
        // Each view id maps to one action, and ids not listed are ignored.
        final int id = view.getId();
        switch (id) {
            case R.id.common_titlebar_left:
                showMenu();
                break;
            case R.id.title_bar_more_app: {
                DensityUtil.showMoreApps(this);
                break;
            }
            case R.id.btn_enable_search:
                searchBar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_disable_search:
                // Runs the reset branch first so the keyword and text are cleared before the bar
                // hides.
                onClick(findViewById(R.id.btn_reset_search));
                searchBar.setVisibility(View.GONE);
                break;
            // The filter is applied through the adapter, and the keyboard is then closed through
            // the input method manager.
            case R.id.btn_search_local: {
                String keyword = searchEdit.getText().toString();
                if (keyword != null) {
                    shelfAdapter.setKeyword(keyword);
                }
                final EditText edit = searchEdit;
                final Context context = getApplicationContext();
                if (edit != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
                break;
            }
            case R.id.btn_reset_search: {
                shelfAdapter.setKeyword("");
                searchEdit.setText("");
                final EditText edit = searchEdit;
                final Context context = getApplicationContext();
                if (edit != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
                break;
            }
            // The checked ids are copied into an array for the category dialog; an empty selection
            // gives a toast instead.
            case R.id.btn_move_classification: {
                HashSet<String> checkedIds = shelfAdapter.getCheckedIds();
                if (checkedIds != null && checkedIds.size() > 0) {
                    String[] bookKeys = new String[checkedIds.size()];
                    checkedIds.toArray(bookKeys);
                    categoryAdapter.showSelectCategoryDialog(bookKeys, true);
                }
                else {
                    Toast.makeText(this, getString(R.string.shelf_selected_null), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.btn_delete_books: {
                HashSet<String> idList = shelfAdapter.getCheckedIds();
                // newInstance may return null, in which case no dialog appears.
                final DeleteBooksDialog dialog = DeleteBooksDialog.newInstance(shelfData.getBookMap(), idList);
                if (dialog != null) {
                    dialog.show(getSupportFragmentManager(), "DeleteBooksDialog");
                }
                break;
            }
            // Toggles between selecting and clearing everything, and swaps the button label to
            // match.
            case R.id.btn_select_all: {
                if (shelfAdapter.isAllSelected()) {
                    shelfAdapter.deselectAll();
                    selectAllButton.setText(R.string.order_select_all);
                }
                else {
                    shelfAdapter.selectAll();
                    selectAllButton.setText(R.string.shelf_manage_not_selectall);
                }
                break;
            }
            case R.id.btn_cancel_batch_manage:
                setBatchManageVisible(false);
                break;
        }
    }

    TextView lastReadView;

    /**
     * isShown is true only while the bar and all of its ancestors are visible.
     */
    public final boolean isProgressShowing() {
        return progressBar.isShown();
    }

    /**
     * Refuses with a toast when utilReady is false or external storage is missing. Otherwise it
     * shows progress and the sync tip, and starts reload(true, true). The sync button is updated
     * in every case.
     */
    public final void syncShelf() {
        showContent();
        boolean canSync = true;
        if (!CloudaryApplication.utilReady) {
            UiUtil.showShortToast(this, getString(R.string.network_connection_error));
            canSync = false;
        }
        else {
            if (!CloudaryApplication.isExternalStorageAvailable()) {
                UiUtil.showToastInApp(CloudaryApplication.getAppContext().getString(R.string.common_sdcard_error), Toast.LENGTH_LONG);
                canSync = false;
            }
        }
        if (canSync) {
            progressBar.setVisibility(View.VISIBLE);
            lastReadView.setText(getString(R.string.shelf_sync_books_tips));
            shelfData.reload(true, true);
            if (AppConfig.reportEnabled) {
                // The report payload is "|" followed by the current time in milliseconds.
                ExecutorHelper.submitReport(this, "onSyncShelf", "|" + System.currentTimeMillis());
            }
        }
        categoryAdapter.updateSyncButton();
    }

    /**
     * Undoes the sync state from syncShelf: progress hidden, any pending load cancelled, downloads
     * restarted and the sync button refreshed.
     */
    public final void onSyncFinished() {
        showContent();
        progressBar.setVisibility(View.GONE);
        shelfData.cancelLoad();
        downloadManager.restartDownloads(this);
        categoryAdapter.updateSyncButton();
    }

    @Override
    protected final void onSlidingMenuOpened() {
        if (categoryAdapter != null) {
            categoryAdapter.clearSelection();
        }
    }

    /**
     * The id and time are stored before the lookup, so they are kept even when the book is missing
     * and the no-record text is shown.
     */
    public final void showLastRead(String bookId, long time) {
        lastReadBookId = bookId;
        lastReadTime = time;
        Book book = shelfData.getBook(lastReadBookId);
        if (book != null) {
            final boolean unicodeMode = CloudaryApplication.readingMode == 2;
            // Format-8 books get a different prefix string from other books; both prefixes are
            // followed by the mapped name.
            if (book.isFormat8()) {
                lastReadView.setText(getString(R.string.shelf_continue_last_tingshu) + CharMapper.mapChars(unicodeMode, book.bookName));
            }
            else {
                lastReadView.setText(getString(R.string.shelf_continue_last_read) + CharMapper.mapChars(unicodeMode, book.bookName));
            }
        }
        else {
            lastReadView.setText(R.string.shelf_no_read_record);
        }
    }

    /**
     * Set when the activity is constructed; onResume compares the current time against it to
     * decide on a reload.
     */
    long lastResumeTime = System.currentTimeMillis();
}
