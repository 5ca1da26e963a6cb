/*
 * Shows the chapter catalogue for one book. onCreate reads the book's name, author, status, ids
 * and reading position from the launching intent, fills the header views, and builds a list whose
 * adapter shares loadHandler with the activity. Chapter data lives in a ChapterDataHolder, which
 * is reused from getLastNonConfigurationInstance when one was kept. A load request (message 1 to
 * loadHandler) is sent only when that holder's getChapters() returns null. The tab callbacks swap
 * the progress bar and the list, and a request error installs a retry action bound to the handler
 * that failed.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

import java.util.ArrayList;

import unnamed.CatalogCache;
import unnamed.CatalogTracker;
import unnamed.ChapterListAdapter;
import unnamed.CallbackHandler;

public class PageToptenChapter extends CommonBaseActivity {
	public String bookName;
	public String bookAuthor;
	public int bookStatus;
	public int rpid;
	public int bookId;

	public int chapterTotal;
	public boolean isAndroidSupport;

	public ArrayList chapterItems;

	private TextView bookNameView;
	private TextView authorView;
	private TextView statusView;

	ListView chapterListView;
	ChapterListAdapter chapterAdapter;

	ChapterDataHolder dataHolder;

	ProgressBar progressBar;
	RelativeLayout jumpLayout;
	TextView jumpBox;

	public boolean isOrdered;

	ArrayList downloadedList;

	boolean loaded = false;
	/**
	 * -1 marks a chapter index or id that the intent did not carry; getIntExtra in onCreate falls
	 * back to the same value.
	 */
	int chapterIndex = -1;
	int chapterId = -1;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	int pendingIndex;

	CallbackHandler loadHandler;

	@Override
	public final void onTabsHidden() {
		super.onTabsHidden();
		// While the tabs are hidden the title-bar spinner takes the list's place; onTabsShown
		// restores the opposite state.
		progressBar.setVisibility(View.VISIBLE);
		chapterListView.setVisibility(View.GONE);
	}

	@Override
	public final void onTabsShown() {
		super.onTabsShown();
		progressBar.setVisibility(View.GONE);
		chapterListView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onRequestError(String message, CallbackHandler result, int index) {
		super.onRequestError(message, result, index);
		// emptyPage comes from the base class and may be null, in which case no retry action is
		// set, but the list is still hidden.
		if (emptyPage != null)
			emptyPage.setRetryAction(new RetryLoadAction(this, result));
		// The list stays hidden after a result while the error view holds a
		// retry action for that handler.
		chapterListView.setVisibility(View.GONE);
	}

	String[] chapterTitles;

	ArrayList chapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topten_chapter);
		initTitleBar();
		setTitle(getString(R.string.chapter_catalog));
		setBackMode(true);

		Intent intent = getIntent();
		bookName = intent.getStringExtra("bookname");
		bookAuthor = intent.getStringExtra("bookauthor");
		bookStatus = intent.getIntExtra("bookstatus", 0);
		rpid = intent.getIntExtra("rpid", 0);
		bookId = intent.getIntExtra("bookid", 0);
		chapterIndex = intent.getIntExtra("chapterindex", -1);
		chapterId = intent.getIntExtra("chapterid", -1);
		isAndroidSupport = intent.getBooleanExtra("isandroidsupport", true);
		downloadedList = (ArrayList) intent.getSerializableExtra("downloadedlist");
		isOrdered = intent.getBooleanExtra("isordered", false);
		// Both ids default to 0, so an intent carrying neither of them closes the screen before
		// any view is looked up; the tracking call and the cache clear at the end of onCreate
		// still run in that case.
		if (rpid + bookId == 0) {
			finish();
		} else {
			bookNameView = (TextView) findViewById(R.id.top_ten_chapter_bookname);
			bookNameView.setText(bookName);

			authorView = (TextView) findViewById(R.id.top_ten_chapter_author);
			authorView.setText(getString(R.string.book_author) + ": " + bookAuthor);

			statusView = (TextView) findViewById(R.id.top_ten_chapter_bookstatus);
			// A status of 0, which is also the value when the extra is missing, reads as
			// completed; every other value reads as ongoing.
			statusView.setText(getString(R.string.book_status)
					+ ": "
					+ (bookStatus == 0 ? getString(R.string.book_completed)
							: getString(R.string.book_ongoing)));
			progressBar = (ProgressBar)findViewById(R.id.common_titlebar_progressbar);
			jumpLayout = (RelativeLayout)findViewById(R.id.top_ten_chapter_ly_jump);
			jumpBox = (TextView)findViewById(R.id.top_ten_chapter_tv_jump_box);
			jumpLayout.setVisibility(View.GONE);
			// An object kept across a configuration change is reused only when it is a
			// ChapterDataHolder; a reused holder that already has chapters means no new load
			// request is sent below.
			Object data = getLastNonConfigurationInstance();
			if(data != null && (data instanceof ChapterDataHolder)) {
				dataHolder = (ChapterDataHolder) data;
			} else {
				dataHolder = new ChapterDataHolder(this);
			}

			// The handler is built before the adapter because the adapter takes it as a
			// constructor argument.
			loadHandler = new CallbackHandler(new ChapterHandlerCallback(this));

			chapterListView = (ListView) findViewById(R.id.page_toptenchapter_listview);
			setupListView();
			chapterAdapter = new ChapterListAdapter(this, loadHandler);
			chapterListView.setAdapter(chapterAdapter);
			if(dataHolder.getChapters() == null) {
				// nothing retained yet, request the chapter list
				loadHandler.sendEmptyMessage(1);
			}
		}
		CatalogTracker.track();
		CatalogCache.getInstance().clear();
	}

	/** A book's catalogue can run to thousands of rows, so the list scrolls fast. */
	private void setupListView() {
		chapterListView.setFastScrollEnabled(true);
	}

}
