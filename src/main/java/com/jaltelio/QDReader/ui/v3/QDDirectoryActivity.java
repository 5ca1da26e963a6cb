/*
 * Shows a book's chapter directory and its bookmarks as two pages of a ViewPager, then either
 * hands the chosen chapter back to the caller or opens the reader directly. onCreate reads the
 * book, user and chapter from the intent and starts two background tasks. loadChapterData reports
 * its outcome to uiHandler with message 100 on success and -1 on failure, and updateDirectoryView
 * builds the list from the loaded fields. A long press or the edit button enters edit mode, where
 * taps toggle chapters in selectedChapters and the redownload button returns that list with result
 * code 1002. Package-level static accessors expose the private state to objects that are given the
 * activity, such as the runnables, handler and receiver built in its fields.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.adapter.ComicPagerAdapter;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.callback.ChapterSelectCallback;
import com.jaltelio.QDReader.entity.LoadInfo;
import com.jaltelio.QDReader.json.ChapterJsonParser;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.FenceChapterItem;
import com.jaltelio.QDReader.model.VolumeItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.view.GroupListView;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.jaltelio.QDReader.ui.v3.view.BookmarkHelper;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

public class QDDirectoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ChapterSelectCallback {
    /**
     * Cleared in onDestroy; isActivityAlive lets code that holds the activity check whether it has
     * been destroyed.
     */
    private boolean activityAlive = true;

    private TextView bookstoreBtn1, bookstoreBtn2;
    private ViewPager viewPager;
    /**
     * Pages of the ViewPager in tab order: the directory view first, then the bookmark view built
     * by bookmarkHelper.
     */
    private ArrayList viewList = new ArrayList();
    private BookmarkHelper bookmarkHelper = new BookmarkHelper();

    // ---------------- First page ----------------//
    private ChapterListAdapter chapterAdapter;
    private GroupListView directoryList;
    private LinearLayout footerView;
    private TextView txtEmpty;
    private TextView redownloadBtn;
    private LinearLayout layoutBottomPanel;
    private LinearLayout layoutBottomEdit;
    private LinearLayout layoutBottomToolBar;
    private Button btnRefreshList;
    private Button btnReserve;
    private Button btnEdit;
    private TextView txvSelectAll;
    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Chapters in book order; positions handed back to the caller are indexes into this list, even
     * when the list is shown reversed.
     */
    private ArrayList chapterList;
    /**
     * Reversed copy of chapterList, rebuilt by updateDirectoryView only while reversedOrder is
     * set.
     */
    private ArrayList reversedChapterList;
    /**
     * ChapterItem objects picked in edit mode, matched by chapterId; emptied when edit mode ends
     * and in onDestroy.
     */
    private ArrayList selectedChapters;
    /**
     * Fence entries parsed from the directory JSON; the free-read fence has id 0.
     */
    private ArrayList directoryItems;
    private ArrayList volumeList;
    /**
     * Current chapter from the intent, as an index in chapterList order; used to scroll the list
     * near it.
     */
    private int chapterIndex;
    private int currentPage;
    private int categoryId;
    private int bookId;
    private long userId;
    /**
     * Saved positions read by loadSortedPositions, kept sorted ascending.
     */
    private int[] sortedPositions;
    private boolean reversedOrder;
    private Thread loadingThread;
    private LoadingDialog loadingDialog, refreshDialog;
    private ImageView imgCursor, imgMore;
    private TabCursorAnimator cursorIndicator;
    private boolean editMode;
    private boolean allSelected;
    private boolean bottomPanelHidden;
    private boolean secondPageLoaded;
    private String fromSource;

    /**
     * Always reports false.
     */
    static boolean isAvailable() {
        return false;
    }

    /**
     * Fetches the directory JSON for bookId and fills chapterList, volumeList and directoryItems
     * from it. A null response or any parse exception sends -1 to uiHandler, and success sends
     * 100. The free-read fence with id 0 is put at the front only when the parse returned at least
     * one fence. For example, fences [A, B] become [free, A, B], while an empty result stays empty
     * here and updateDirectoryView later appends the free fence.
     */
    static void loadChapterData(QDDirectoryActivity activity) {
        JSONObject json = ChapterJsonParser.fetchDirectory(activity.bookId, 0);
        if (json == null) {
            activity.uiHandler.sendEmptyMessage(-1);
            return;
        }
        try {
            // Copied into a new ArrayList because a list from Arrays.asList cannot grow or shrink.
            activity.chapterList = new ArrayList(Arrays.asList(ChapterJsonParser.parseChapters(json)));
            activity.volumeList = ChapterJsonParser.parseVolumes(json);
            activity.directoryItems = ChapterJsonParser.parseFenceChapters(json);
            if (activity.directoryItems.size() > 0) {
                FenceChapterItem fci = new FenceChapterItem();
                fci.id = 0L;
                fci.name = activity.getResources().getString(R.string.mianfei_fence);
                activity.directoryItems.add(0, fci);
            }
            activity.uiHandler.sendEmptyMessage(100);
        } catch (Exception e) {
            e.printStackTrace();
            activity.uiHandler.sendEmptyMessage(-1);
        }

    }

    /**
     * Reads a comma-separated position string saved for this book and user and stores it as a
     * sorted int array. For example, "3,1,2" becomes [1, 2, 3]. A missing record, or a null or
     * empty string, leaves sortedPositions as it was. Any exception is printed and swallowed.
     */
    static void loadSortedPositions(QDDirectoryActivity activity) {
        try {
            LoadInfo ret = BookStore.loadInfo(activity.bookId, activity.userId);
            if (ret == null) {
                return;
            }
            String savedPositions = (String) ret.value;
            if (savedPositions != null && savedPositions.length() > 0) {
                String[] values = savedPositions.split(",");
                activity.sortedPositions = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    activity.sortedPositions[i] = Integer.valueOf(values[i]).intValue();
                }
                Arrays.sort(activity.sortedPositions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void doReloadDirectory(QDDirectoryActivity activity) {
        activity.reloadDirectory();
    }

    static ArrayList getSelectedChapters(QDDirectoryActivity activity) {
        return activity.selectedChapters;
    }

    static TextView getTxtEmpty(QDDirectoryActivity activity) {
        return activity.txtEmpty;
    }

    static boolean isReversedOrder(QDDirectoryActivity activity) {
        return activity.reversedOrder;
    }

    static ArrayList getVolumeList(QDDirectoryActivity activity) {
        return activity.volumeList;
    }

    static long getUserId(QDDirectoryActivity activity) {
        return activity.userId;
    }

    static int[] getSortedPositions(QDDirectoryActivity activity) {
        return activity.sortedPositions;
    }

    static ArrayList getViewList(QDDirectoryActivity activity) {
        return activity.viewList;
    }

    static Animation getEnterAnimation(QDDirectoryActivity activity) {
        return activity.enterAnimation;
    }

    static int findSelectedIndex(QDDirectoryActivity activity, int id) {
        return activity.indexOfChapterId(id);
    }

    static ArrayList getChapterList(QDDirectoryActivity activity) {
        return activity.chapterList;
    }

    /**
     * The setters store the list and return it, so a caller can assign and use it in one
     * expression.
     */
    static ArrayList setDirectoryItems(QDDirectoryActivity activity, ArrayList list) {
        activity.directoryItems = list;
        return list;
    }

    static GroupListView getDirectoryList(QDDirectoryActivity activity) {
        return activity.directoryList;
    }

    static boolean isActivityAlive(QDDirectoryActivity activity) {
        return activity.activityAlive;
    }

    static LoadingDialog getRefreshDialog(QDDirectoryActivity activity) {
        return activity.refreshDialog;
    }

    static int getChapterIndex(QDDirectoryActivity activity) {
        return activity.chapterIndex;
    }

    static BookmarkHelper getBookmarkHelper(QDDirectoryActivity activity) {
        return activity.bookmarkHelper;
    }

    static boolean isEditMode(QDDirectoryActivity activity) {
        return activity.editMode;
    }

    static boolean isBottomPanelHidden(QDDirectoryActivity activity) {
        return activity.bottomPanelHidden;
    }

    static ChapterListAdapter getChapterAdapter(QDDirectoryActivity activity) {
        return activity.chapterAdapter;
    }

    static LinearLayout getLayoutBottomPanel(QDDirectoryActivity activity) {
        return activity.layoutBottomPanel;
    }

    static void doUpdateDirectoryView(QDDirectoryActivity activity) {
        activity.updateDirectoryView();
    }

    static LoadingDialog getLoadingDialog(QDDirectoryActivity activity) {
        return activity.loadingDialog;
    }

    static int getBookId(QDDirectoryActivity activity) {
        return activity.bookId;
    }

    /**
     * Maps a position between the book order and the reversed order; see reverseIndex.
     */
    static int reverseIndexOf(QDDirectoryActivity activity, int index) {
        return activity.reverseIndex(index);
    }

    static ArrayList setVolumeList(QDDirectoryActivity activity, ArrayList list) {
        activity.volumeList = list;
        return list;
    }

    static LinearLayout getFooterView(QDDirectoryActivity activity) {
        return activity.footerView;
    }

    static ViewPager getViewPager(QDDirectoryActivity activity) {
        return activity.viewPager;
    }

    static String getStringOf(QDDirectoryActivity activity, int resId) {
        return activity.getString(resId);
    }

    static ArrayList setChapterList(QDDirectoryActivity activity, ArrayList list) {
        activity.chapterList = list;
        return list;
    }

    static ArrayList getReversedChapterList(QDDirectoryActivity activity) {
        return activity.reversedChapterList;
    }

    static Handler getUiHandler(QDDirectoryActivity activity) {
        return activity.uiHandler;
    }

    static Runnable getLoadChaptersTask(QDDirectoryActivity activity) {
        return activity.loadChaptersTask;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_bookdirectory_qd);

        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
        // Loading dialog with a fixed message; refreshDialog is created without one and has its
        // message set in reloadDirectory.
        loadingDialog.setMessage("正在加载中...");
        refreshDialog = new LoadingDialog(this, R.style.loadingDialog);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        imgCursor = (ImageView) findViewById(R.id.cursor);
        // Cursor under the two tabs, starting on tab 0; it is rebuilt whenever the page or
        // configuration changes.
        cursorIndicator = new TabCursorAnimator(this, imgCursor, 2, 0);

        bookstoreBtn1 = (TextView) findViewById(R.id.bookstore_btn1);
        bookstoreBtn1.setOnClickListener(this);
        bookstoreBtn2 = (TextView) findViewById(R.id.bookstore_btn2);
        bookstoreBtn2.setOnClickListener(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View directory = layoutInflater.inflate(R.layout.v3_bookdirectory_qd_directory, null);

        directoryList = (GroupListView) directory.findViewById(R.id.bookdirectorylist);
        txtEmpty = (TextView) directory.findViewById(R.id.txtEmpty);
        footerView = (LinearLayout) layoutInflater.inflate(
                R.layout.v3_bookdirectory_qd_footer, null);
        directoryList.addFooterView(footerView);
        directoryList.setHeaderView(layoutInflater.inflate(R.layout.v3_bookdirectory_qd_group,
                directoryList, false));
        redownloadBtn = (TextView) directory.findViewById(R.id.v3_directory_qd_redownload);
        btnRefreshList = (Button) directory.findViewById(R.id.btnRefreshList);
        btnReserve = (Button) directory.findViewById(R.id.btnReserve);
        btnEdit = (Button) directory.findViewById(R.id.btnEdit);
        layoutBottomPanel = (LinearLayout) directory.findViewById(R.id.layoutBottomPanel);
        layoutBottomEdit = (LinearLayout) directory.findViewById(R.id.layoutBottomEdit);
        // Alpha runs from 0 to 255, so 242 leaves both bottom bars about 95 percent opaque.
        layoutBottomEdit.getBackground().setAlpha(242);
        layoutBottomToolBar = (LinearLayout) directory.findViewById(R.id.layoutBottomToolBar);
        layoutBottomToolBar.getBackground().setAlpha(242);
        txvSelectAll = (TextView) directory.findViewById(R.id.txvSelectAll);

        viewList.add(directory);

        directoryList.setOnItemClickListener(this);
        directoryList.setOnItemLongClickListener(this);
        footerView.setOnClickListener(this);
        redownloadBtn.setOnClickListener(this);
        btnRefreshList.setOnClickListener(this);
        btnReserve.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        txvSelectAll.setOnClickListener(this);
        imgMore.setOnClickListener(this);

        selectedChapters = new ArrayList();
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_enter_alpha);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_exit_alpha);

        // Extra key names are used exactly as the launching code writes them, including their
        // spelling.
        chapterIndex = getIntent().getIntExtra("ChatperIndex", 0);
        bookId = getIntent().getIntExtra("QDBookId", 0);
        userId = getIntent().getLongExtra("QDUserId", 0);
        categoryId = getIntent().getIntExtra("CategoryId", 0);
        fromSource = getIntent().getStringExtra("FromSource");

        // An empty stored value keeps the default book order; "1" means reversed and any other
        // value means book order.
        String desc = SettingsStore.getString("IsDirectoryDesc", "");
        if (!desc.equals("")) {
            reversedOrder = desc.equalsIgnoreCase("1") ? true : false;
            btnReserve.setText(reversedOrder ? getString(R.string.zhengxu)
                    : getString(R.string.daoxu));
        }

        // The task fields are created when the activity is constructed, so they already exist here
        // even though they are declared below onCreate.
        new Thread(loadChaptersTask).start();
        new Thread(loadVolumesTask).start();

        IntentFilter filter = new IntentFilter();
        filter.addAction("DOWNLOAD_CHAPTER_FINISH_ACTION");
        filter.addAction("com.jaltelio.QDReader.model.QDBookMarkItem.ACTION_BOOKMARK_UPDATE_SUCESS");
        // Reloads or refreshes in response to finished chapter downloads and bookmark updates;
        // unregistered in onDestroy.
        registerReceiver(refreshReceiver, filter);

        viewList.add(bookmarkHelper.createView(this, bookId));
        viewPager.setAdapter(new ComicPagerAdapter(getViewList(this)));
        if (this.getIntent().getBooleanExtra("goBookmark", false)) {
            // Posted instead of run inline, so the switch to the bookmark page happens after
            // onCreate has returned and the pager has its adapter.
            uiHandler.post(new GoBookmarkRunnable(this));
        }
        // Takes the place of the activity itself, set as the pager listener earlier, because
        // setOnPageChangeListener keeps a single listener.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilt with currentPage so the cursor stays under the selected tab after the
        // configuration change.
        cursorIndicator = new TabCursorAnimator(this, imgCursor, 2, currentPage);
    }

    /**
     * Initialised at construction, like uiHandler and loadVolumesTask, so onCreate can start it at
     * once.
     */
    private Runnable loadChaptersTask = new ReloadRunnable(this);

    private Handler uiHandler = new UiHandler(this);

    private Runnable loadVolumesTask = new LoadVolumesRunnable(this);

    /**
     * Rebuilds list state from chapterList, volumeList and directoryItems, then scrolls near the
     * current chapter. In reversed order chapterList must already be loaded, since it is cloned.
     * The adapter is created only once; later calls just notify it. The selection puts the current
     * chapter three rows below the top, never before row 0. For example, chapterIndex 10 selects
     * row 7. With 50 chapters reversed, reverseIndex gives 39, so row 36 is selected.
     */
    private void updateDirectoryView() {
        if (reversedOrder) {
            reversedChapterList = (ArrayList) chapterList.clone();
            Collections.reverse(reversedChapterList);
        }
        // 未分卷则生成一虚设卷
        if (volumeList == null || volumeList.size() == 0) {
            // The placeholder volume has an empty code, so the list always has at least one group
            // heading.
            VolumeItem vi = new VolumeItem();
            vi.code = "";
            vi.name = getString(R.string.zhengwen);
            volumeList = new ArrayList();
            volumeList.add(vi);
        }
        if (directoryItems == null) {
            directoryItems = new ArrayList();
        }
        // add a free-read fence
        FenceChapterItem item = new FenceChapterItem();
        item.id = 0L;
        item.name = getString(R.string.mianfei_fence);
        // Appended after any fences already in the list, unless a free-read fence is already there.
        if (!hasFreeFence()) {
            directoryItems.add(item);
        }
        // 构造章节目录列表
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterListAdapter(this, this);
            chapterAdapter.enabled = true;
            chapterAdapter.setListener(this);
            directoryList.setAdapter(chapterAdapter);
        }

        if (chapterList != null && chapterList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
        }
        if (chapterAdapter != null)
            chapterAdapter.notifyDataSetChanged();

        if (reversedOrder) {
            int value = reverseIndex(chapterIndex) - 3;
            directoryList.setSelection((value < 0 ? 0 : value));
        } else {
            int value = chapterIndex - 3;
            directoryList.setSelection((value >= 0 ? value : 0));
        }
    }

    /**
     * Looks for any FenceChapterItem with id 0, wherever it sits, so repeated updates do not add a
     * second free-read fence.
     */
    private boolean hasFreeFence() {
        for (int i = 0; i < directoryItems.size(); i++) {
            Object o = directoryItems.get(i);
            if (o instanceof FenceChapterItem && ((FenceChapterItem) o).id == 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps between book order and reversed order by mirroring around the last index. For example,
     * with 10 chapters index 2 maps to 7 and 7 maps back to 2. It returns 0 while chapterList is
     * not loaded.
     */
    private int reverseIndex(int index) {
        if (chapterList == null)
            return 0;
        int lastIndex = chapterList.size() - 1;
        return (lastIndex - index);
    }

    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    /**
     * Starts a background reload and keeps it in loadingThread. This method does not show
     * refreshDialog itself; it only clears its message.
     */
    private void reloadDirectory() {
        if (refreshDialog != null) {
            refreshDialog.setMessage("");
        }
        QDDirectoryActivity a = QDDirectoryActivity.this;
        a.loadingThread = new Thread(new ReloadRunnable(this));
        a.loadingThread.start();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is only logged so teardown continues.
        if (refreshReceiver != null) {
            try {
                this.unregisterReceiver(refreshReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (selectedChapters != null) {
            selectedChapters.clear();
        }
        activityAlive = false;
        super.onDestroy();
    }

    /**
     * From the book info screen this opens the reader at the given position. From anywhere else it
     * sends the position back as a result on the launching intent and closes. The two paths use
     * different extra keys: "GoToPosition" and "GoToToPosition".
     */
    public final void openChapter(int index[]) {
        if ("bookinfo".equals(fromSource)) {
            Intent intent = new Intent();
            intent.setClass(this, TextReadActivity.class);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("GoToPosition", index);
            intent.putExtra("FromSource", "bookinfo");
            startActivity(intent);
        } else {
            Intent intent = this.getIntent();
            intent.putExtra("GoToToPosition", index);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back in edit mode only leaves edit mode and consumes the key, so the activity stays
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Mirrors the back key: leaves edit mode first, and only a press outside edit mode
                // closes the screen.
                if (editMode) {
                    exitEditMode();
                } else {
                    finish();
                }
                break;
            case R.id.btnEdit:
                enterEditMode();
                break;
            case R.id.bookstore_btn1:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.bookstore_btn2:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.imgMore:
                if (!isFinishing()) {
                    ActionSheetDialog menu = new ActionSheetDialog(this);
                    menu.setTitle(getString(R.string.mu_more));
                    menu.setItemListener(new MoreMenuListener(this));
                    menu.show(imgMore);
                }
                break;
            case R.id.btnReserve:
                // Ignored until the adapter exists and while it is locked, so the order cannot
                // flip during that time.
                if (chapterAdapter == null || chapterAdapter.locked) {
                    return;
                }
                reversedOrder = !reversedOrder;
                if (reversedOrder) {
                    btnReserve.setText(getString(R.string.zhengxu));
                } else {
                    btnReserve.setText(getString(R.string.daoxu));
                }
                // Saved as "1" or "0", the values onCreate reads back on the next launch.
                SettingsStore.putString("IsDirectoryDesc", reversedOrder ? "1" : "0");

                int index = chapterIndex;
                updateDirectoryView();
                break;
            case R.id.btnRefreshList:
                reloadDirectory();
                break;
            case R.id.txvSelectAll:
                // Cleared before both branches, so selecting all never duplicates entries and
                // deselecting leaves the list empty.
                selectedChapters.clear();
                if (allSelected) {
                    allSelected = false;
                    txvSelectAll.setText("全选");
                } else {
                    selectAll();
                    allSelected = true;
                    txvSelectAll.setText("反选");
                }
                chapterAdapter.notifyDataSetChanged();
                break;
            case R.id.v3_directory_qd_redownload:
                // A category of -100 stops the redownload with a message, and the screen stays
                // open.
                if (categoryId == -100) {
                    showToast(getString(R.string.jiarushujia_chongshi));
                    return;
                }
                Intent intent = new Intent();
                // Hands the edit-mode selection back with result code 1002 instead of RESULT_OK,
                // so the caller can tell it apart from a chapter choice.
                intent.putParcelableArrayListExtra("SelectedChapters", selectedChapters);
                setResult(1002, intent);
                finish();
                break;
            case R.id.layoutBookDirectoryFooter:
                if (footerView != null) {
                    // Shows the footer's loading state before the reload thread starts.
                    footerView.findViewById(R.id.current_loading).setVisibility(View.VISIBLE);
                    ((TextView) footerView.findViewById(R.id.current_action)).setText(getString(R.string.jia_zai_zhong));
                    loadingThread = new Thread(new ReloadRunnable(this));
                    loadingThread.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds every chapter the adapter reports, in adapter order; callers clear selectedChapters
     * first.
     */
    private void selectAll() {
        int count = chapterAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ChapterItem ci = chapterAdapter.getChapter(i);
            selectedChapters.add(ci);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows for which the adapter returns no chapter are ignored.
        ChapterItem item = chapterAdapter.getChapter(position);
        if (item == null) {
            return;
        }
        if (editMode) {
            // In edit mode a tap toggles the chapter, matched by chapterId rather than by object.
            int index = indexOfChapterId(item.chapterId);
            if (index >= 0) {
                selectedChapters.remove(index);
            } else {
                selectedChapters.add(item);
            }
            if (chapterAdapter != null)
                chapterAdapter.notifyDataSetChanged();
        } else {
            if ("bookinfo".equals(fromSource)) {
                Intent intent = new Intent();
                intent.setClass(this, TextReadActivity.class);
                intent.putExtra("QDBookId", bookId);
                // This path passes the chapter's id under "ChapterIndex", not its list position.
                intent.putExtra("ChapterIndex", item.chapterId);
                intent.putExtra("FromSource", "bookinfo");
                startActivity(intent);
            } else {
                int chapterIndex = position;

                if (reversedOrder) {
                    // Turns the on-screen position back into a chapterList index. For example,
                    // with 20 chapters shown reversed, position 0 maps to 19.
                    chapterIndex = reverseIndex(position);
                }
                if (chapterList == null)
                    return;
                // Positions past the end of chapterList, such as a footer row, return without a
                // result and the screen stays open.
                if (chapterList.size() <= chapterIndex)
                    return;

                Intent intent = new Intent();
                intent.putExtra("index", chapterIndex);
                setResult(RESULT_OK, intent);
            }
            // Reached in both non-edit branches, so the directory closes after opening the reader
            // or setting the result.
            finish();
        }
    }

    /**
     * Linear search of selectedChapters by chapterId that skips null entries; returns -1 when the
     * id is not selected.
     */
    private int indexOfChapterId(final int id) {
        for (int i = 0; i < selectedChapters.size(); i++) {
            ChapterItem ci = (ChapterItem) selectedChapters.get(i);
            if (ci != null && ci.chapterId == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        ChapterItem item = chapterAdapter.getChapter(position);
        // While the adapter is locked the long press is consumed and nothing else happens.
        if (chapterAdapter.locked) {
            return true;
        }
        // Adds the pressed chapter unless it is already selected, so a long press never removes a
        // selection. Returning true consumes the press so no item click follows.
        if (item == null || indexOfChapterId(item.chapterId) < 0) {
            selectedChapters.add(item);
        }
        enterEditMode();
        return true;
    }

    /**
     * Swaps the edit bar for the selection toolbar and redraws the rows so they show selection
     * state. It does nothing while the adapter is missing or locked.
     */
    private void enterEditMode() {
        if (chapterAdapter == null || chapterAdapter.locked) {
            return;
        }
        if (!editMode) {
            editMode = true;
            layoutBottomEdit.setVisibility(View.GONE);
            layoutBottomToolBar.setVisibility(View.VISIBLE);
        }
        if (chapterAdapter != null)
            chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the edit bar, resets the select-all toggle and its label, and empties the
     * selection. Like enterEditMode, it does nothing while the adapter is locked, so the back key
     * then stays in edit mode.
     */
    private void exitEditMode() {
        if (chapterAdapter == null || chapterAdapter.locked) {
            return;
        }
        if (editMode) {
            editMode = false;
            layoutBottomEdit.setVisibility(View.VISIBLE);
            layoutBottomToolBar.setVisibility(View.GONE);
            allSelected = false;
            txvSelectAll.setText("全选");
        }
        selectedChapters.clear();
        if (chapterAdapter != null)
            chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public final void hideBottomPanel() {
        bottomPanelHidden = true;
        // The exit animation plays only when the panel was actually visible, so repeated calls do
        // not replay it.
        if (layoutBottomPanel.getVisibility() == View.VISIBLE) {
            layoutBottomPanel.setVisibility(View.GONE);
            layoutBottomPanel.startAnimation(exitAnimation);
        }
    }

    @Override
    public final void showBottomPanel() {
        // Only clears the flag; it does not change the panel's visibility.
        bottomPanelHidden = false;
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab's text gets btn_black and the other tab gets bst_top_text.
        if (position == 0) {
            bookstoreBtn1.setTextColor(getResources().getColor(R.color.btn_black));
            bookstoreBtn2
                    .setTextColor(getResources().getColor(R.color.bst_top_text));
        } else if (position == 1) {
            bookstoreBtn2
                    .setTextColor(getResources().getColor(R.color.btn_black));
            bookstoreBtn1.setTextColor(getResources().getColor(R.color.bst_top_text));

            // the bookmark page is loaded the first time it is shown
            if (!secondPageLoaded) {
                secondPageLoaded = true;
                bookmarkHelper.loadBookmarks();
            }
        }
        // Kept so onConfigurationChanged can rebuild the cursor at the same tab.
        currentPage = position;
        cursorIndicator = new TabCursorAnimator(this, imgCursor, 2, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Created at construction, so it is ready when onCreate installs it on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
}
