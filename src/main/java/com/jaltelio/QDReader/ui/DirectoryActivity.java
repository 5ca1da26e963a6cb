/*
 * Shows a book's table of contents or its bookmarks in one shared ListView, set up from the extras
 * of the launching Intent. onCreate reads the book id, name, title array, chapter index, file path
 * and flags, builds the views through getPageTitle, then fills the list through
 * setupDirectoryList. The two tab buttons swap the list's adapter and listeners between
 * DirectoryAdapter and BookmarkAdapter. When qdBookId is positive, the tabs are hidden, the saved
 * order is read from SettingsStore, and the options menu can flip the order or return a result
 * with IsDownloadAll set. For text books the titles come from BookStore, either at once or after a
 * background thread running LoadRecordRunnable.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.common.CryptoUtil;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.RecordManager.RecordListener;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.DirectoryItem;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DirectoryActivity extends BaseActivity {

	public Button directoryTabButton;
	public Button bookmarkTabButton;
	public TextView pageCountText;
	public TextView readingRecordText;
	public TextView emptyText;

	public boolean isTxt;
	/**
	 * True when the chapter list is shown last-first; it is read from SettingsStore only when
	 * qdBookId is positive, and menu item 1 flips it and stores it back as "1" or "0".
	 */
	public boolean isDescending;

	public View backButton;
	public ListView directoryList;

	public int bookId;
	public String bookName;
	/**
	 * Position of the current chapter in the list as shown; it is mirrored as size - index - 1
	 * whenever chapters is reversed, so it keeps pointing at the same chapter.
	 */
	public int chapterIndex;
	public String filePath;

	ImageView tabLine;

	int currentTab = 0;
	String titleText = null;
	/**
	 * Titles behind the directory list: the Intent's "directory" array at first, or a list rebuilt
	 * from BookStore by loadDirectoryTitles.
	 */
	List directoryTitles;
	DirectoryAdapter directoryAdapter;
	ShelfBookItem readingRecord;

	/**
	 * A positive value switches the screen to its single-list mode, with no tabs, a visible
	 * reading-record line and the order options menu.
	 */
	int qdBookId;

	ArrayList directoryItems;
	ArrayList chapters;

	Thread loadThread, directoryThread;
	private LoadingDialog loadingDialog;

	Handler handler = new DirectoryHandler(this);

	RecordListener recordListener = new RecordCallback(this);

	/**
	 * Static package-level bridges into private methods, callable from other classes in the
	 * package that hold an instance.
	 */
	static void refreshTabs(DirectoryActivity activity) {
		activity.updateTabState();
	}

	static void reloadReadingRecords(DirectoryActivity activity) {
		activity.refreshReadingRecords();
	}

	/**
	 * Constructs a DirectoryLoadHandler without keeping a reference, then runs
	 * DirectoryLoadRunnable on a new thread kept in directoryThread.
	 */
	static void startDirectoryThread(DirectoryActivity activity) {
		new DirectoryLoadHandler(activity);
		activity.directoryThread = new Thread(new DirectoryLoadRunnable(activity));
		activity.directoryThread.start();
	}

	static void reloadDirectoryTitles(DirectoryActivity activity) {
		activity.loadDirectoryTitles();
	}

	/** Sets the screen's layout, finds its tabs and lines, and gives the title: the book's name. */
	private String getPageTitle() {
		setContentView(R.layout.book_directory_activity);
		directoryTabButton = (Button) findViewById(R.id.directory_tab_btn);
		bookmarkTabButton = (Button) findViewById(R.id.bookmark_tab_btn);
		tabLine = (ImageView) findViewById(R.id.directory_tab_line);
		readingRecordText = (TextView) findViewById(R.id.directory_reading_record);
		pageCountText = (TextView) findViewById(R.id.directory_page_count);
		TextView title = (TextView) findViewById(R.id.directory_title);
		title.setText(bookName);
		return bookName;
	}

	static LoadingDialog getLoadingDialog(DirectoryActivity activity) {
		return activity.loadingDialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();

		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);

		// BookId falls back to -1 when the extra is absent.
		bookId = intent.getIntExtra("BookId", -1);
		bookName = intent.getStringExtra("bookName");
		// The launching Intent must carry a "directory" array, because its length is read without
		// a null check; an empty array gets a new ArrayList instead.
		String[] directory = intent.getStringArrayExtra("directory");
		if (directory.length > 0)
			directoryTitles = Arrays.asList(intent.getStringArrayExtra("directory"));
		else
			directoryTitles = new ArrayList();
		chapterIndex = intent.getIntExtra("chapterIndex", 0);
		qdBookId = intent.getIntExtra("QDBookId", 0);
		filePath = intent.getStringExtra("FilePath");

		// IsTxt is an int extra, and only the value 1 marks a text book.
		isTxt = intent.getIntExtra("IsTxt", 0) == 1 ? true : false;
		titleText = getPageTitle();

		// An empty stored string leaves isDescending false, and any stored value other than "1"
		// also makes it false.
		if (qdBookId > 0) {
			String isDirDesc = SettingsStore.getString("IsDirectoryDesc", "");
			if (!isDirDesc.equals(""))
				isDescending = (isDirDesc.equalsIgnoreCase("1") ? true : false);
		}

		backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(new BackClickListener(this));
		directoryTabButton.setOnClickListener(new DirectoryTabClickListener(this));
		bookmarkTabButton.setOnClickListener(new BookmarkTabClickListener(this));

		if (qdBookId > 0) {

			readingRecord = BookStore.getReadingRecords(bookId);
			if (readingRecord != null) {
				if (isDescending && chapters != null) {
					// keep the index on the same chapter after the order is flipped
					Collections.reverse(chapters);
					// Example: with 10 chapters and index 2, the mirrored index is 10 - 2 - 1 = 7.
					chapterIndex = chapters.size() - chapterIndex - 1;
				}
			}

			readingRecordText.setVisibility(View.VISIBLE);
			bookmarkTabButton.setVisibility(View.GONE);
			directoryTabButton.setVisibility(View.GONE);
		} else {

			readingRecordText.setVisibility(View.GONE);
			bookmarkTabButton.setVisibility(View.VISIBLE);
			directoryTabButton.setVisibility(View.VISIBLE);
		}

		emptyText = (TextView) findViewById(R.id.txtEmpty);
		directoryList = (ListView) findViewById(R.id.bookdirectorylist);

		tabLine.setOnClickListener(new LineClickListener(this));
		// The views must be found before these calls, because updateTabState and
		// setupDirectoryList use tabLine, emptyText and directoryList.
		updateTabState();
		setupDirectoryList();
		// For a text book whose stored record has status 0, a loading dialog is prepared and the
		// record is loaded on a background thread. With any other status, or no record, the titles
		// are loaded from BookStore on this thread.
		if (isTxt) {
			ShelfBookItem bookRecord = BookStore.getReadingRecords(bookId);
			if (bookRecord != null && bookRecord.status == 0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
				if (loadingDialog != null) {
					loadingDialog.setMessage(getString(R.string.zhengzai_zhineng_duanzhang_shaohou));
				}

				loadThread = new Thread(new LoadRecordRunnable(this, bookRecord));
				loadThread.start();

			} else
				loadDirectoryTitles();
		}

		if (qdBookId > 0 && chapters != null) {
			// Shows a one-based position; for example, index 4 of 120 chapters reads (5/120).
			pageCountText.setText("(" + (chapterIndex + 1) + "/" + chapters.size() + ")");
		}

	}

	/**
	 * Reads the reading record again and redraws the list; the order and chapterIndex stay as they
	 * are.
	 */
	private void refreshReadingRecords() {
		readingRecord = BookStore.getReadingRecords(bookId);
		if (readingRecord != null) {
			directoryAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rebuilds directoryTitles from the title of each BookStore directory item for bookId, toggles
	 * the empty notice, then redraws the list. directoryAdapter must already exist, so
	 * setupDirectoryList has to run first.
	 */
	private void loadDirectoryTitles() {
		directoryItems = BookStore.getDirectory(bookId);

		directoryTitles = new ArrayList<String>();
		for(int i=0;i<directoryItems.size();i++)
		{
			DirectoryItem directoryItem=(DirectoryItem)directoryItems.get(i);
			directoryTitles.add(directoryItem.title);
		} 
		
		if (directoryTitles != null && directoryTitles.size() > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.zanwu_mulu));
		}

		directoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Tab 0 is the directory: its button is disabled as the selected one, and the tab line shows
	 * only when qdBookId is positive. Any other tab value enables the directory button, disables
	 * the bookmark button and hides the line.
	 */
	private void updateTabState() {
		if (currentTab == 0) {
			directoryTabButton.setEnabled(false);
			bookmarkTabButton.setEnabled(true);

			if (qdBookId > 0) {
				tabLine.setVisibility(View.VISIBLE);
			} else {
				tabLine.setVisibility(View.GONE);
			}
		}

		else {
			directoryTabButton.setEnabled(true);
			bookmarkTabButton.setEnabled(false);
			tabLine.setVisibility(View.GONE);
		}

	}

	/**
	 * Attaches a new DirectoryAdapter and the directory listeners to the shared ListView,
	 * replacing any bookmark adapter. It then selects row chapterIndex - 3; for example, index 10
	 * selects row 7, leaving the current chapter a few rows down.
	 */
	public final void setupDirectoryList() {
		directoryAdapter = new DirectoryAdapter(this, this);
		directoryList.setAdapter(directoryAdapter);
		directoryList.setOnItemClickListener(new ItemClickListener(this));
		directoryList.setOnCreateContextMenuListener(new ContextMenuListener(this));
		directoryList.setSelection(chapterIndex - 3);
		
		if (directoryTitles != null && directoryTitles.size() > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.zanwu_mulu));
		}
	}

	/**
	 * Copies BookStore's bookmarks for bookId into an array for BookmarkAdapter and switches the
	 * shared ListView to the bookmark listeners; the empty notice uses the bookmark string.
	 */
	public final void setupBookmarkList() {
		ArrayList temp = BookStore.getBookmarks(bookId);
		Bookmark[] bookmarks = new Bookmark[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			bookmarks[i] = (Bookmark) temp.get(i);
		}
		BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(this, this, bookmarks);
		directoryList.setAdapter(bookmarkAdapter);
		directoryList.setOnItemClickListener(new BookmarkItemClickListener(this));
		directoryList.setOnCreateContextMenuListener(new BookmarkContextMenuListener(this));

		if (bookmarks.length > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.zanwu_shuqian));
		}
	}

	/**
	 * Does nothing once the activity is finishing; otherwise the positive button runs listener and
	 * the negative button only closes the dialog.
	 */
	private void showConfirmDialog(String dialogTitle, String dialogMsg,
			DialogInterface.OnClickListener listener) {
		if (this.isFinishing()) {
			return;
		}
		new AlertDialogBuilder(this).setTitle(dialogTitle).setMessage(dialogMsg)
				.setPositiveButton(getString(R.string.queren), listener)
				.setNegativeButton(getString(R.string.quxiao), null).show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group 3 asks before deleting one bookmark and group 4 before deleting all of them; each
		// listener receives the menu item and does the deletion if the user confirms.
		if (item.getGroupId() == 3) {

			showConfirmDialog(getString(R.string.shanchu_dangqian_shuqian),
					getString(R.string.zhende_shanchu_dangqianshuqian),
					new DeleteCurrentBookmarkListener(this, item));
		}
		if (item.getGroupId() == 4) {

			showConfirmDialog(getString(R.string.shanchu_suoyou_shuqian),
					getString(R.string.zhende_shanchu_suoyoushuqian),
					new DeleteAllBookmarksListener(this, item));
		}

		// In group 5 the item id is a position in the displayed list, and in descending order it
		// is mirrored back; for example, id 0 of 50 chapters becomes 49. The result is then
		// checked against the bounds before the chapter is read.
		if (item.getGroupId() == 5) {

			if (chapters == null || chapters.size() == 0)
				return super.onContextItemSelected(item);

			int idx = item.getItemId();
			if (isDescending) {
				idx = chapters.size() - idx - 1;
			}
			if (idx >= chapters.size() || idx < 0)
				return super.onContextItemSelected(item);
			int chapterId = ((ChapterItem) (chapters.get(idx))).chapterId;

			refreshReadingRecords();
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Only for a positive qdBookId: the first call adds item 1, the order toggle, and item 2;
		// later calls only retitle item 0 with the string chosen by isDescending.
		if (qdBookId > 0) {
			if (isDescending) {
				if (menu.size() > 0)
					menu.getItem(0).setTitle(getString(R.string.zhengxu));
				else {
					menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.zhengxu));
					menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.gengxinbenshu));
				}
			} else {
				if (menu.size() > 0)
					menu.getItem(0).setTitle(getString(R.string.daoxu));
				else {
					menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.daoxu));
					menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.gengxinbenshu));
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only group 0 is handled. Item 1 flips and saves the order, mirrors chapters and
		// chapterIndex, and rebuilds the directory list. Item 2 returns the launching Intent with
		// IsDownloadAll "1" as RESULT_OK and closes the screen.
		if (item.getGroupId() == 0) {
			switch (item.getItemId()) {
			case 1: {
				isDescending = !isDescending;
				SettingsStore.putString("IsDirectoryDesc", isDescending == true ? "1" : "0");

				if (chapters != null) {
					Collections.reverse(chapters);
					chapterIndex = chapters.size() - chapterIndex - 1;
				}
				setupDirectoryList();
			}
				break;
			case 2:

				Intent intent = getIntent();
				intent.putExtra("IsDownloadAll", "1");
				setResult(RESULT_OK, intent);
				finish();
				break;
			}

		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Wraps CryptoUtil.decryptBytes; on any exception the stack trace is printed and null is
	 * returned, so callers must check for null.
	 */
	public static byte[] decrypt(byte[] encrypted, String strPwd) {
		byte[] decrypted = null;
		try {
			decrypted = CryptoUtil.decryptBytes(encrypted, strPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypted;

	}

}
