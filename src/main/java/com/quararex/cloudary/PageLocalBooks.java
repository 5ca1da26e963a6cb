/*
 * Lists books in local storage by scanning folders with a LocalBooksScanTask, and shows the rows
 * through a LocalBookAdapter with a clickable header. Each scan cancels the task before it and is
 * tagged with a timestamp string. A progress dialog, a sort dialog and a bottom menu are driven by
 * the static helpers and the listener classes. A floating letter view is attached to the window
 * through WindowManager after onCreate, hidden on pause and removed on destroy; firstLetter maps
 * ASCII and Chinese characters to an index letter using GB2312 codes. sortList reorders the data
 * with a BookComparator chosen by sort type and refreshes the adapter.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.database.BookComparator;
import com.quararex.cloudary.widget.OptionDialog;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.Utils;

public class PageLocalBooks extends Activity {
    TextView letterView;
    boolean letterShowing;
    int unusedCount;
    ListView fileList = null;

    LocalBookAdapter adapter = null;
    TextView pathView = null;
    Button scanButton = null;
    boolean fileSelected = false;
    /*
     * 扫描的 根目录
     */
    public String rootPath = null;
    public String currentPath = null;
    LinearLayout menuLayout = null;
    Handler handler = new Handler();
    char lastLetter = '\0';

    /**
     * Field initializers run before this body, so pinyinChars is already filled even though it is
     * declared further down. Each of its 27 characters becomes one boundary code in letterCodes.
     */
    public PageLocalBooks() {
        // 每个拼音首字母对应汉字的 GB2312 编码
        letterCodes = new int[27];
        for (int i = 0; i < 27; i++) {
            letterCodes[i] = gb2312Code(pinyinChars[i]);
        }
    }

    /**
     * Any open dialog is cancelled first, so only one exists at a time; no new dialog is shown
     * once the activity is finishing.
     */
    static void showProgressDialog(PageLocalBooks books) {
        if (books.progressDialog != null) {
            books.progressDialog.cancel();
            books.progressDialog = null;
        }
        if (!books.isFinishing()) {
            books.progressDialog = new ProgressDialog(books);
            books.progressDialog.setMessage(books.getString(R.string.local_loading_txt));
            books.progressDialog.setOnDismissListener(new LocalBooksDialogDismissListener(books));
            books.progressDialog.show();
        }
    }

    /**
     * Clears the scan task field and always returns null.
     */
    static LocalBooksScanTask clearScanTask(PageLocalBooks books) {
        books.scanTask = null;
        return null;
    }

    /**
     * The dialog is shown and then filled with three entries. Each entry gets a listener that
     * holds both the page and the dialog.
     */
    static void showSortDialog(PageLocalBooks books) {
        OptionDialog dialog = new OptionDialog(books);
        dialog.clear();
        dialog.show();
        dialog.setItemText(0, books.getText(R.string.local_book_sort_byname));
        dialog.setItemListener(0, null, new LocalBooksSortByNameListener(books, dialog));
        dialog.setItemText(1, books.getText(R.string.local_book_sort_bybyte));
        dialog.setItemListener(1, null, new LocalBooksSortBySizeListener(books, dialog));
        dialog.setItemText(2, books.getText(R.string.local_book_sort_bytime));
        dialog.setItemListener(2, null, new LocalBooksSortByTimeListener(books, dialog));
    }

    static void dismissProgressDialog(PageLocalBooks books) {
        if (books.progressDialog != null) {
            books.progressDialog.cancel();
            books.progressDialog = null;
        }
    }

    /**
     * Only sets the flag; making letterView visible happens elsewhere.
     */
    static boolean showLetter(PageLocalBooks books) {
        books.letterShowing = true;
        return true;
    }

    /**
     * Hides the view and clears the flag only when the flag says the view is showing.
     */
    static void hideLetter(PageLocalBooks books) {
        if (books.letterShowing) {
            books.letterShowing = false;
            books.letterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Encodes the character in GB2312 and joins the first two bytes as an unsigned big-endian
     * value: bytes 0x81 and 0x40 give 0x8140, or 33088. A single-byte result or an encoding
     * failure gives 0.
     */
    private static int gb2312Code(char chr) {
        int code = 0;

        try {
            String temp = new String();
            temp += chr;
            byte[] bytes = temp.getBytes("GB2312");
            if (bytes.length >= 2) {
                code = ((bytes[0] << 8) & 0xFF00) + (bytes[1] & 0xFF);
            }
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * One boundary code per entry of pinyinChars; repeated characters there give equal
     * neighbouring codes.
     */
    private int[] letterCodes;
    private char[] pinyinChars = { '啊', '芭', '擦', '搭', '蛾', '发', '噶', '哈', '哈',
            '击', '喀', '垃', '妈', '拿', '哦', '啪', '期', '然', '撒', '塌', '塌', '塌',
            '挖', '昔', '压', '匝', '座' };
    /**
     * Holds only 26 letters, so index 26 of letterCodes serves purely as the upper bound.
     */
    private char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z' };

    /**
     * Characters below 'a', such as digits and capital letters, come back unchanged, and 'a' to
     * 'z' are upper-cased, so 'k' gives 'K'. Other characters are looked up by GB2312 code: the
     * result is the letter whose boundary range holds the code, or '0' when the code is below
     * letterCodes[0] or matches no range.
     */
    public final char firstLetter(char chr) {
        if (chr >= 'a') {
            if ((chr >= 'a') && (chr <= 'z')) {
                chr = (char) ((chr - 'a') + 'A');
            } else {
                if ((chr >= 'A') && (chr <= 'Z')) {
                    return chr;
                } else {
                    int code = gb2312Code(chr);
                    if (code >= letterCodes[0]) {
                        int i = 0;
                        for (i = 0; i < 26; i++) {
                            boolean flag = false;

                            // When a boundary repeats over several indices, j skips ahead to the
                            // next different code. The first letter in a run of equal boundaries
                            // therefore claims the whole range, and the later letters are never
                            // chosen.
                            if (code >= letterCodes[i]) {
                                int j = 0;
                                for (j = i + 1; j < 26; j++) {
                                    if (letterCodes[j] != letterCodes[i]) {
                                        break;
                                    }
                                }
                                // Past the last distinct boundary, entry 26 is an inclusive upper
                                // limit; every other range excludes its upper bound.
                                if (j == 26) {
                                    flag = (code <= letterCodes[j]);
                                } else {
                                    flag = (code < letterCodes[j]);
                                }
                            }
                            if (flag) {
                                break;
                            }
                        }
                        // Reaching 26 means no range matched, so the character maps to '0'.
                        if (i >= 26) {
                            chr = '0';
                        } else {
                            chr = alphabet[i];
                        }
                    } else {
                        chr = '0';
                    }
                }
            }
        }
        return chr;
    }

    private View headerView = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        requestWindowFeature(1);
        this.setContentView(R.layout.page_local);

        this.inflater = LayoutInflater.from(this);
        this.headerView = inflater.inflate(R.layout.file_item_header, null);
        this.headerView.setOnClickListener(new LocalBooksHeaderClickListener(this));
        fileList = (ListView) findViewById(R.id.file_list);
        // The header is added before setAdapter, the order that ListView on older platforms
        // requires.
        fileList.addHeaderView(headerView);
        adapter = new LocalBookAdapter(this);
        fileList.setAdapter(adapter);

        fileList.setFastScrollEnabled(true);
        fileList.setOnTouchListener(new LocalBooksTouchListener(this));

        fileList
                .setOnScrollListener(new LocalBooksScrollListener(this));
        rootPath = Utils.getRootPath();

        // The first scan starts here with type 1, which also becomes the sort type, before the
        // remaining views are set up.
        scanFolder(1, rootPath);// 扫描根目录
        pathView = (TextView) findViewById(R.id.folder_title_path);
        pathView.setTextSize(15);
        // 当前显示路径
        pathView.setText(Environment.getExternalStorageDirectory().getPath());
        letterView = (TextView) inflater.inflate(R.layout.textview_localbook_first_letter, null);
        letterView.setVisibility(View.INVISIBLE);
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The letter view is added to the window from a posted runnable, so this runs after
        // onCreate returns.
        this.handler.post(new LocalBooksAttachLetterRunnable(this));
        scanButton = (Button) findViewById(R.id.title_bar_scan);
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setText(R.string.local_menu_scan);
        scanButton.setOnClickListener(new LocalBooksScanClickListener(this));
        ((Button) findViewById(R.id.folder_btn_previer))
                .setOnClickListener(new LocalBooksPreviousClickListener(this));
        menuLayout = (LinearLayout) findViewById(R.id.local_menu);
        ((Button) findViewById(R.id.menu_sort))
                .setOnClickListener(new LocalBooksSortMenuListener(this));
        this.scanMenuButton = (Button) findViewById(R.id.menu_scan);
        this.scanMenuButton
                .setOnClickListener(new LocalBooksScanMenuListener(this));
        ((Button) findViewById(R.id.menu_update))
                .setOnClickListener(new LocalBooksUpdateMenuListener(this));
        ((ImageView) findViewById(R.id.common_titlebar_back))
                .setOnClickListener(new LocalBooksBackClickListener(this));
        CloudaryApplication.setCurrentPage(0, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(letterShowing) {
            letterShowing = false;
            letterView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        dismissProgressDialog(this);
        // Removes the floating letter view from the window it was added to.
        this.windowManager.removeView(letterView);
    }

    private WindowManager windowManager = null;
    private LayoutInflater inflater = null;

    /**
     * Type 0 uses BookComparator(5), type 1 uses 1, type 2 uses 0 and type 3 uses 6; any other
     * type or a null list leaves the order unchanged. The adapter is notified whenever it is
     * non-null, and the class-level lock makes calls from all instances run one at a time.
     */
    public static synchronized void sortList(int type, LocalBookAdapter adapter,
            ArrayList data) {
        System.currentTimeMillis();
        switch (type) {
        case 0:
            if (null != data) {
                Collections.sort(data, new BookComparator(5));
            }

            break;
        case 1:
            if (null != data) {
                Collections.sort(data, new BookComparator(1));
            }
            break;
        case 2:
            if (null != data) {
                Collections.sort(data, new BookComparator(0));
            }
            break;
        case 3:
            if (null != data) {
                Collections.sort(data, new BookComparator(6));
            }
            break;

        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 扫描文件
     */
    final void scanFolder(int type, String forceScanPath) {

        // Starting a scan cancels the running one, so at most one scan task is held in the field.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }

        // A new tag taken from the current time is passed to the new task, and pending message 0
        // is dropped from scanHandler before the task starts.
        scanTag = System.currentTimeMillis() + "";
        scanHandler.removeMessages(0);
        scanTask = new LocalBooksScanTask(this, type, forceScanPath, scanTag);

        this.sortType = type;

        scanTask.execute();

    }

    String scanTag = "";

    private volatile int sortType = 0; // 排序类型

    /**
     * Returns true only when it hid a visible menu; it shows the menu only when toggle is true.
     */
    private boolean toggleMenu(boolean toggle) {
        boolean ret = false;
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            ret = true;
        } else {
            if (toggle) {
                menuLayout.setVisibility(View.VISIBLE);
            }
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            toggleMenu(true);
            bool = super.onKeyDown(keyCode, event);
            break;
        // Back first closes an open menu and consumes the key; if no menu was open, it falls
        // through to the default handling.
        case KeyEvent.KEYCODE_BACK:
            if (toggleMenu(false)) {
                bool = true;
                break;
            }
        default: {
            bool = super.onKeyDown(keyCode, event);
        }
            break;
        }

        return bool;

    }

    boolean scanning = false;
    Handler scanHandler = new LocalBooksScanHandler(this);

    ProgressDialog progressDialog = null;// 扫描提示框

    public void finish() {
        super.finish();
    }

    LocalBooksHelper touchHelper = new LocalBooksHelper(this, (byte) 0);

    boolean dialogShowing = false;
    LocalBooksScanTask scanTask = null;// 扫描任务

    boolean scanEnabled;
    Button scanMenuButton;
    View.OnClickListener clickListener = new LocalBooksClickListener(this);
}
