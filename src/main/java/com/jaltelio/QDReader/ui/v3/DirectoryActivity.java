/*
 * Shows a book's table of contents in a two-page ViewPager. Page 0 is a ListView built in code
 * that lists chapter names, and page 1 is built by DirectoryItemBuilder for the book id and is
 * added only when a book is passed. The book, chapter index and chapter names come from the launch
 * intent; for txt books the names are reloaded from ChapterManager, on loadThread when the book's
 * loadState is 0. The static accessors expose private state to the handler, listeners and
 * runnables of this screen, which share it with the activity. Tab clicks move the pager, and page
 * changes restyle the tabs and the cursor.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.data.ChapterManager;
import com.jaltelio.QDReader.download.BookDownloadTask;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.DirectoryItemBuilder;
import com.jaltelio.QDReader.ui.widget.LoadingView;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class DirectoryActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener
{
	private ArrayList directoryList;

	/**
	 * Pager pages in tab order: the list view at index 0 and the builder's page at index 1,
	 * matching the indexes used by onClick and onPageSelected.
	 */
	private ArrayList directoryItems = new ArrayList();

	private DirectoryAdapter directoryAdapter;

	/**
	 * Current chapter from the "ChapterIndex" extra, default 0; it decides where the list is
	 * scrolled.
	 */
	private int chapterIndex = 0;

	private

	boolean isTxt;

	private LoadingView loadingView;

	private TextView directoryTab;
	private TextView bookmarkTab;
	private ViewPager pager;
	private ListView directoryListView;
	private LinearLayout loadingLayout;
	private TextView emptyText;
	private ArrayList chapters;
	private int bookId;
	private String title;
	private TabCursorAnimator tabCursor;
	private ImageView cursorImage;
	private DirectoryItemBuilder directoryItemBuilder;

	private ShelfBookItem bookItem;

	/**
	 * These three helpers are built during field initialization, so they receive the activity
	 * before onCreate has found any view.
	 */
	private Handler handler = new DirectoryHandler(this);

	private BookDownloadTask.DownloadListener downloadListener = new DirectoryDownloadListener(this);

	/**
	 * Background loader for txt books whose loadState is 0; onDestroy interrupts it if it is still
	 * alive.
	 */
	private Thread loadThread;

	private PagerAdapter pagerAdapter = new DirectoryPagerAdapter(this);

	// Accessors used by the helper classes of this screen.
	static void accessInitListView(DirectoryActivity activity)
	{
		activity.initListView();
	}

	static DirectoryAdapter accessDirectoryAdapter(DirectoryActivity activity)
	{
		return activity.directoryAdapter;
	}

	static ShelfBookItem accessBookItem(DirectoryActivity activity)
	{
		return activity.bookItem;
	}

	static int accessChapterIndex(DirectoryActivity activity)
	{
		return activity.chapterIndex;
	}

	static int accessBookId(DirectoryActivity activity)
	{
		return activity.bookId;
	}

	static String accessSplitChapterHint(DirectoryActivity activity)
	{
		return activity.getString(R.string.zhengzai_zhineng_duanzhang_shaohou);
	}

	static ListView accessDirectoryListView(DirectoryActivity activity)
	{
		return activity.directoryListView;
	}

	static ArrayList accessDirectoryItems(DirectoryActivity activity)
	{
		return activity.directoryItems;
	}

	static Handler accessHandler(DirectoryActivity activity)
	{
		return activity.handler;
	}

	static LoadingView accessLoadingView(DirectoryActivity activity)
	{
		return activity.loadingView;
	}

	static TextView accessEmptyText(DirectoryActivity activity)
	{
		return activity.emptyText;
	}

	static LinearLayout accessLoadingLayout(DirectoryActivity activity)
	{
		return activity.loadingLayout;
	}

	static BookDownloadTask.DownloadListener accessDownloadListener(DirectoryActivity activity)
	{
		return activity.downloadListener;
	}

	static ViewPager accessPager(DirectoryActivity activity)
	{
		return activity.pager;
	}

	static ArrayList accessDirectoryList(DirectoryActivity activity)
	{
		return activity.directoryList;
	}

	private void initListView()
	{
		this.title = getTitleText();
		// The adapter is kept across calls, so calling this again through accessInitListView
		// reuses it instead of replacing it.
		if (this.directoryAdapter == null)
			this.directoryAdapter = new DirectoryAdapter(this, this);
		this.directoryListView.setAdapter(this.directoryAdapter);
		this.directoryListView
				.setOnItemClickListener(new DirectoryItemClickListener(this));
		// The else pairs with the loadState test: non-txt books skip both branches and keep the
		// names from the intent, while a txt book with loadState 0 gets a fresh empty list that
		// LoadDirectoryRunnable works on in the background.
		if (this.isTxt)
			if (this.bookItem.loadState == 0)
			{
				this.loadingLayout.setVisibility(View.VISIBLE);
				this.directoryList = new ArrayList();
				this.loadThread = new Thread(new LoadDirectoryRunnable(this));
				this.loadThread.start();
			} else
			{
				loadDirectoryList();
			}

		if (this.directoryAdapter != null)
			this.directoryAdapter.notifyDataSetChanged();

		// This check runs right after a background load is started, so it reflects whatever the
		// adapter holds at that moment.
		if (this.directoryAdapter.getCount() > 0)
		{
			this.emptyText.setVisibility(View.GONE);
			this.directoryListView.setVisibility(View.VISIBLE);
		} else
		{
			this.emptyText.setVisibility(View.VISIBLE);
			this.directoryListView.setVisibility(View.GONE);
		}

		// Selects three rows above the current chapter so it appears a little below the top:
		// chapterIndex 10 selects row 7, and chapterIndex 2 gives -1, which is clamped to row 0.
		int num = this.chapterIndex - 3;
		if (num < 0)
			num = 0;
		this.directoryListView.setSelection(num);
	}

	/** The title of the screen: the book's name. */
	private String getTitleText()
	{
		return this.bookItem == null ? "" : this.bookItem.bookName;
	}

	private void loadDirectoryList()
	{
		// Synchronous load, used for txt books whose loadState is not 0.
		this.chapters = (ChapterManager.getChapters(this.bookId));

		this.directoryList = new ArrayList();
		// Copies each chapterName in order and notifies the adapter once the index reaches the
		// size; an empty chapter list notifies at once and leaves no rows.
		for (int i = 0;; i++)
		{
			if (i >= this.chapters.size())
			{
				this.directoryAdapter.notifyDataSetChanged();
				return;
			}

			this.directoryList.add(((ChapterItem) this.chapters.get(i)).chapterName);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_bookdirectory);

		this.pager = ((ViewPager) findViewById(R.id.viewpager));
		this.pager.setOnPageChangeListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		this.loadingLayout = ((LinearLayout) findViewById(R.id.loadingLayout));
		this.loadingView = ((LoadingView) findViewById(R.id.loadingView));
		// The chapter list is created in code rather than taken from the layout, then added below
		// as the first pager page.
		this.directoryListView = new ListView(this);
		this.directoryListView.setBackgroundColor(getAttrColor(R.attr.qd_activity_bg));
		this.directoryListView.setCacheColorHint(getResources().getColor(
				R.color.transparent));

		this.directoryListView.setDividerHeight(0);
		this.emptyText = ((TextView) findViewById(R.id.txtEmpty));
		this.directoryTab = ((TextView) findViewById(R.id.v3_bookdirectory_title_dir));
		this.bookmarkTab = ((TextView) findViewById(R.id.v3_bookdirectory_title_bookmark));
		this.cursorImage = ((ImageView) findViewById(R.id.imgBookDirCursor));
		this.directoryItems.add(this.directoryListView);
		this.directoryTab.setOnClickListener(this);
		this.bookmarkTab.setOnClickListener(this);

		this.bookItem = (ShelfBookItem) getIntent().getSerializableExtra(
				"BookItem");

		if (this.bookItem != null)
		{
			// Case-insensitive, so "txt" and "TXT" both mark the book as txt.
			if (bookItem.format.equalsIgnoreCase("txt"))
				this.isTxt = true;

			this.bookId = this.bookItem.bookId;

			this.chapterIndex = getIntent().getIntExtra("ChapterIndex", 0);
			this.directoryList = getIntent().getStringArrayListExtra(
					"DirectoryList");

			// The list is set up only when the intent carries "DirectoryList"; otherwise the list
			// view stays without an adapter.
			if (this.directoryList != null) {
				initListView();
			}
		}
		this.directoryItemBuilder = new DirectoryItemBuilder();
		if (this.bookItem != null) {
			// Without a book the pager holds only the chapter list, so the bookmark tab has no
			// page to show.
			directoryItems.add(directoryItemBuilder.build(this, this.bookItem.bookId));
		}
		// Set after both pages are in directoryItems, which the pager adapter was built to read.
		this.pager.setAdapter(this.pagerAdapter);

		boolean goBookmark = getIntent().getBooleanExtra("goBookmark", false);
		// Posting defers the jump to the bookmark page until onCreate has returned.
		if (goBookmark)
			this.handler.post(new ScrollToBookmarkRunnable(this));
		// Cursor for two tabs, starting on tab 0.
		this.tabCursor = new TabCursorAnimator(this, this.cursorImage, 2, 0);
	}

	protected void onDestroy()
	{
		if ((this.loadThread != null) && (this.loadThread.isAlive()))
		{
			// interrupt() only sets the thread's interrupt flag; the loader stops early only if
			// its runnable checks that flag.
			this.loadThread.interrupt();
			this.loadThread = null;
		}
		super.onDestroy();
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			return;
		case R.id.back:
			finish();
			return;
		case R.id.v3_bookdirectory_title_dir:
			this.pager.setCurrentItem(0, true);
			return;
		case R.id.v3_bookdirectory_title_bookmark:
			this.pager.setCurrentItem(1, true);
			return;
		}
	}

	public void onPageScrollStateChanged(int state)
	{
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	/**
	 * The selected tab is disabled and drawn in btn_black while the other is enabled in
	 * bst_top_text, and a new TabCursorAnimator is made for the new position; any position other
	 * than 0 or 1 only rebuilds the cursor.
	 */
	public void onPageSelected(int position)
	{
		if (position == 0)
		{
			this.directoryTab.setEnabled(false);
			this.bookmarkTab.setEnabled(true);
			this.directoryTab.setTextColor(getResources().getColor(
					R.color.btn_black));
			this.bookmarkTab.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		} else if (position == 1)
		{
			this.directoryTab.setEnabled(true);
			this.bookmarkTab.setEnabled(false);
			this.bookmarkTab.setTextColor(getResources().getColor(
					R.color.btn_black));
			this.directoryTab.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		}
		this.tabCursor = new TabCursorAnimator(this, this.cursorImage, 2, position);
	}
}
