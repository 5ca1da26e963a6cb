/*
 * Activity that browses storage folders for book files, alongside the books already on the shelf.
 * Folder contents are loaded by FolderLoadTask; loadFolder cancels any earlier task and stamps
 * each new one with a taskId, and the list is shown through LocalBookAdapter. booksByPath maps
 * shelf books by file path, and booksChanged makes the Back key tell the shelf to re-sort and
 * refresh. toIndexLetter maps a character to an A–Z index letter for the floating firstLetterView,
 * using GB2312 codes for Chinese characters.
 */
package com.quararex.cloudary.shelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.widget.LongClickDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PageLocalBooks extends Activity {
	private View headerView = null;

	/** 文件列表 */
	ListView fileList = null;
	/** 本地书籍文件列表控制器 */
	LocalBookAdapter adapter = null;
	/** 当前显示的目录 */
	TextView pathView = null;
	/** 扫描按钮 */
	Button scanButton = null;
	/** 标志 */
	boolean scanFlag = false;
	/** 当前目录 */
	public String currentPath = null;
	/** 指定的硬盘根目录 */
	public String rootPath = null;
	/**
	 * Each loadFolder call sets this to the current time in milliseconds and hands it to the new
	 * task.
	 */
	String taskId;

	LayoutInflater inflater;

	/* 浮动字符 */
	TextView firstLetterView;
	/**
	 * True while firstLetterView is shown; hideFirstLetter and onPause clear it when they hide the
	 * view.
	 */
	boolean letterVisible;
	WindowManager windowManager;
	int listPosition;

	/** 本地书籍菜单项 */
	LinearLayout menuLayout = null;

	/** 扫描菜单按钮 */
	Button menuScanButton;

	Handler handler = new Handler();

	char firstLetter = 0;

	/** 保存已经导入的书籍名 path -> book */
	HashMap booksByPath;
	/**
	 * Once true, a Back press sets the shelf sort mode and broadcasts a refresh of the shelf page.
	 */
	boolean booksChanged;
	/* 事件监听器 */
	View.OnClickListener clickListener = new LocalBookCheckClickListener(this);
	/**
	 * Hides the letter overlay once scrolling has paused.
	 */
	BookScanListener listener = new BookScanListener(this);
	FolderLoadTask loadTask = null;
	Handler refreshHandler = new LocalBooksHandler(this);

	ProgressDialog progressDialog = null;

	public PageLocalBooks() {
		this.booksByPath = new HashMap();
		this.menuScanButton = null;
		this.taskId = "";
		this.letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
		this.scanEnabled = false;
		this.scanFlag = false;
		this.headerView = null;
		this.pathView = null;
		this.updateEnabled = false;
		this.adapter = null;
		this.fileList = null;
		this.rootPath = null;
		this.firstLetter = 0;
		this.menuLayout = null;
		this.booksChanged = false;
		this.handler = new Handler();
		this.currentPath = null;
		// One code per letter plus a closing bound, 27 in all, matching the 27 entries of
		// sampleChars.
		this.letterCodes = new int[this.letters.length + 1];
		this.sortEnabled = false;
		this.scanButton = null;
		// 预先计算每个检索汉字的 GB2312 编码
		for (int i = 0; i < 27; i++) {
			// Field initializers run before this body wherever they sit in the class, so
			// sampleChars is already filled here. A character that cannot be encoded stores 0.
			this.letterCodes[i] = gb2312Code(this.sampleChars[i]);
		}
	}

	boolean sortEnabled = false;
	/** Last scroll state of the file list (0 idle, 1 touch scroll, 2 fling). */
	int sortOrder;

	/**
	 * After a folder load the path bar shows the folder that is listed.
	 */
	static void updateHeader(PageLocalBooks books) {
		// The null checks matter because onCreate starts loadFolder before pathView is looked up.
		if (books.pathView != null && books.currentPath != null) {
			books.pathView.setText(books.currentPath);
		}
	}

	void showLoadingDialog() {
		// Any dialog still showing is cancelled first, so two never stack, and no new dialog is
		// created once the activity is finishing.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		if (!isFinishing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.local_loading_txt));
			progressDialog.setOnDismissListener(new LocalBooksDismissListener(this));
			progressDialog.show();
		}
	}

	/**
	 * 排序菜单
	 */
	void showSortMenu() {
		// the dialog shows itself when it is built
		LongClickDialog menu = new LongClickDialog(this);
		menu.setButtonText(0, getText(R.string.local_book_sort_byname));
		menu.setButtonClickListener(0, new NameSortListener(this, menu));
		menu.setButtonText(1, getText(R.string.local_book_sort_bybyte));
		menu.setButtonClickListener(1, new LocalBookClearClickListener(this, menu));
		menu.setButtonText(2, getText(R.string.local_book_sort_bytime));
		menu.setButtonClickListener(2, new RescanClickListener(this, menu));
		menu.hideDeleteButton();
	}

	void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	void hideFirstLetter() {
		if (letterVisible) {
			letterVisible = false;
			firstLetterView.setVisibility(View.INVISIBLE);
		}
	}

	private boolean toggleMenu(boolean isOrNoAbelToShowMenu) {
		boolean toggled = false;
		// Returns true only when it hides a visible menu; showing the menu, or doing nothing
		// because showing is not allowed, returns false.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			menuLayout.setVisibility(View.GONE);
			toggled = true;
		} else if (isOrNoAbelToShowMenu) {
			menuLayout.setVisibility(View.VISIBLE);
		}
		return toggled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			toggleMenu(true);
			break;
		case KeyEvent.KEYCODE_BACK:

			// This runs on every Back press while booksChanged is set, including a press that only
			// closes the menu.
			if (booksChanged && ShelfManagerImpl.getInstance() != null) {
				ShelfManagerImpl.getInstance().setSortMode(8);
				// 更新书架主页面
				DensityUtil.sendBroadcastIntent(new Intent(
						"com.quararex.cloudary.action.show_above"));
			}
			// Back first closes an open menu and consumes the key; only when the menu is already
			// hidden does the key reach super and leave the page.
			if (toggleMenu(false)) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {

		super.finish();

	}

	boolean scanEnabled = false;
	boolean updateEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_local);

		inflater = LayoutInflater.from(this);
		// 设置文件夹列头
		this.headerView = inflater.inflate(R.layout.file_item_header, null);
		headerView.setOnClickListener(new ParentDirClickListener(this));

		// 获取当前的书籍列表
		Collection in = PageShelf.shelfData.getBookValues();
		// A missing collection is treated as an empty shelf. Books without a filePath are left
		// out, and a later book with the same path replaces an earlier one.
		if (in == null) {
			in = new ArrayList();
		}
		// 从文件获取书籍路径与书籍对象文件
		for (Iterator it = in.iterator(); it.hasNext();) {
			Book book = (Book) it.next();
			if (book.filePath != null) {
				booksByPath.put(book.filePath, book);
			}
		}

		// 获取列表控件
		fileList = (ListView) findViewById(R.id.file_list);
		// ListView needs header rows added before setAdapter.
		fileList.addHeaderView(headerView);
		adapter = new LocalBookAdapter(PageLocalBooks.this);
		fileList.setAdapter(adapter);
		fileList.setFastScrollEnabled(true);

		fileList.setOnTouchListener(new LocalBooksTouchListener(this));
		fileList.setOnScrollListener(new LocalBooksScrollListener(this));

		currentPath = DensityUtil.getDefaultPath();
		// 加载显示
		loadFolder(1, currentPath);

		// 当前显示目录
		pathView = (TextView) findViewById(R.id.folder_title_path);
		pathView.setTextSize(15.0F);
		// This is set after loadFolder has already started, so the path bar begins with the
		// external storage root rather than currentPath.
		pathView.setText(Environment.getExternalStorageDirectory().getPath());

		// 创建首字母标签
		firstLetterView = (TextView) inflater.inflate(
				R.layout.textview_localbook_first_letter, null);
		// 隐藏首字母标签
		firstLetterView.setVisibility(View.INVISIBLE);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Posted rather than run now, so IndexOverlayRunnable runs after onCreate returns;
		// onDestroy later removes firstLetterView from windowManager.
		handler.post(new IndexOverlayRunnable(this));
		scanButton = (Button) findViewById(R.id.title_bar_scan);
		scanButton.setVisibility(View.VISIBLE);
		scanButton.setText(R.string.local_menu_scan);
		scanButton.setOnClickListener(new FolderToggleClickListener(this));

		// 设置快捷方式
		Button bt = (Button) findViewById(R.id.folder_btn_previer);

		bt.setOnClickListener(new ExternalStorageClickListener(this));

		// 创建菜单
		menuLayout = (LinearLayout) findViewById(R.id.local_menu);
		Button menuButton = (Button) findViewById(R.id.menu_sort);
		menuButton.setOnClickListener(new SearchClickListener(this));

		menuButton = (Button) findViewById(R.id.menu_scan);
		menuButton.setOnClickListener(new ScanRefreshClickListener(this));
		menuScanButton = menuButton;

		menuButton = (Button) findViewById(R.id.menu_update);
		menuButton.setOnClickListener(new FolderToggleClickListenerAlt(this));

		// 返回
		ImageView backButton = (ImageView) findViewById(R.id.common_titlebar_back);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (letterVisible) {
			letterVisible = false;
			firstLetterView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An unfinished load is cancelled and the loading dialog is closed before the page goes
		// away.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		dismissLoadingDialog();
		windowManager.removeView(firstLetterView);
	}

	/**
	 * 将任务进行中的刷新和加载放入异步处理
	 * 
	 * @param sortType
	 * @param path
	 */
	final void loadFolder(int sortType, String path) {
		// Only the newest load is kept: the previous task is cancelled, any pending what-0 message
		// on refreshHandler is dropped, and the new task gets a fresh taskId. Two calls within the
		// same millisecond produce equal ids.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		taskId = System.currentTimeMillis() + "";
		refreshHandler.removeMessages(0);
		loadTask = new FolderLoadTask(this, sortType, path, taskId);
		loadTask.execute();
	}

	public static synchronized void refreshAdapter(LocalBookAdapter adapter) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** 用于检索 */
	private char[] sampleChars = { '啊', '芭', '擦', '搭', '蛾', '发', '噶', '哈', '哈',
			'击', '喀', '垃', '妈', '拿', '哦', '啪', '期', '然', '撒', '塌', '塌',
			'塌', '挖', '昔', '压', '匝', '座' };
	/** 检索字母表 */
	private char[] letters;
	/**
	 * GB2312 codes of sampleChars: entry j is where letter j starts, and entry 26 closes the last
	 * range.
	 */
	private int[] letterCodes;

	/**
	 * 返回字符的 GB2312 双字节编码值，无法编码时返回 0
	 */
	private static int gb2312Code(char ch) {
		int result = 0;
		String text = new String(new StringBuilder().append(ch).toString());

		try {
			byte bytes[] = text.getBytes("GB2312");
			// A character that encodes to one byte, such as ASCII, has no two-byte code and
			// returns 0; an encoding error also returns 0.
			if (bytes.length < 2)
				return 0;
			// Joins the two bytes as one unsigned 16-bit value, with masks removing sign
			// extension: bytes -1 and 0x20 give 0xFF00 + 0x20 = 0xFF20.
			result = (bytes[0] << 8 & 0xff00) + (bytes[1] & 0xff);
		} catch (Exception e) {
			return 0;
		}

		return result;
	}

	/**
	 * Characters below 'a' (97), including digits and uppercase letters, come back unchanged.
	 * Lowercase letters become uppercase, so 'b' (98) gives 98 - 97 + 65 = 66, which is 'B'. Any
	 * other character from 123 up is placed by its GB2312 code.
	 */
	public final char toIndexLetter(char ch) {
		// 如果是数字不做处理
		// 小写转换大写
		if (ch >= 97)
			if (ch >= 97 && ch <= 122)
				ch = (char) ((ch - 97) + 65);
			else if (ch >= 65 && ch <= 90)
				;
			else {
				// 查找字母表，并引用索引字母
				// 如果可以的话
				int code = gb2312Code(ch);
				// A code below letterCodes[0] maps to '0'.
				if (code < letterCodes[0]) {
					ch = '0';
				} else {
					int j = 0;
					for (; j < 26; j++) {
						boolean inRange = false;
						// Letter j matches when the code runs from letterCodes[j] up to, but not
						// including, the next different code. Repeated sample characters share one
						// range, and the earliest letter takes it: sampleChars 7 and 8 are equal,
						// so H wins over I, and T likewise wins over U and V.
						if (code >= letterCodes[j]) {
							int k;
							for (k = j + 1; k < 26
									&& letterCodes[k] == letterCodes[j]; k++)
								;
							// Only the last range, which ends at letterCodes[26], includes its
							// upper bound; a code past it leaves j at 26 and gives '0'.
							if (k == 26)
								inRange = code <= letterCodes[k];
							else
								inRange = code < letterCodes[k];
						}
						if (inRange)
							break;
					}

					if (j >= 26)
						ch = '0';
					else
						ch = letters[j];
				}
			}
		return ch;
	}

}
