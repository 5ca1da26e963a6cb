/*
 * Side panel that shows either the book's chapters or the user's saved bookmarks in one ListView,
 * swapping adapters when the tab changes. The reader manager from the hosting activity supplies
 * the chapters, the current chapter index, and the book type and status. Bookmarks come from a
 * database query keyed by user and book id. Chapters for book type 0 load on a background thread
 * while a loading view shows; other types read them straight from the manager. Touches go through
 * a gesture detector before reaching child views.
 */
package com.quararex.cloudary.epubreader;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.EpubBookmarkAdapter;
import unnamed.EpubChapterListAdapter;

public class EpubPageBookReadChapter extends RelativeLayout {

	EpubBookReaderActivity activity;

	/**
	 * Which list is showing: 0 for chapters, 1 for bookmarks.
	 */
	int tabMode = 0;

	private ArrayList cachedItems = new ArrayList();

	public ArrayList chapters = new ArrayList();

	EpubBookReaderManager readerState;

	Handler handler = new ChapterHandler(this);

	ListView chapterListView;
	public EpubChapterListAdapter chapterAdapter;
	EpubBookmarkAdapter bookmarkAdapter;

	private View rootView;

	private Button chapterTabButton;
	private Button bookmarkTabButton;

	private RelativeLayout tipsLayout;
	private ImageView tipImage;
	LinearLayout loadingLayout;

	private GestureDetector gestureDetector;

	public EpubPageBookReadChapter(Context context) {
		super(context);

		// The context must be the reader activity; any other context throws a ClassCastException
		// here.
		activity = (EpubBookReaderActivity) context;

		readerState = activity.getSettings();

		rootView = inflate(activity, R.layout.page_bookread_chapter, null);
		// Left padding is one eighth of the screen width, e.g. 90 px on a 720 px wide screen.
		rootView.setPadding(CloudaryApplication.screenWidth * 1 / 8, 0, 0, 0);
		
		chapterTabButton = (Button) rootView
				.findViewById(R.id.book_reader_chapter_list_tab_chapter);
		bookmarkTabButton = (Button) rootView
				.findViewById(R.id.book_reader_chapter_list_tab_bookmark);

		chapterListView = (ListView) rootView
				.findViewById(R.id.bookread_chapterlist);
		tipsLayout = (RelativeLayout) rootView
				.findViewById(R.id.bookread_chapterlist_tips_layout);

		chapterListView.setDividerHeight(2);
		chapterListView
				.setDivider(activity
						.getResources()
						.getDrawable(R.drawable.item_book_reader_chapterlist_spliter));

		tipImage = (ImageView) rootView
				.findViewById(R.id.bookread_chapterlist_tip_image);
		chapterAdapter = new EpubChapterListAdapter(activity);
		chapterAdapter.setChapters(chapters);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.emptyt_loading_layout);

		bookmarkAdapter = new EpubBookmarkAdapter(activity, this);

		chapterListView.setFastScrollEnabled(true);

		// Reflection swaps the fast-scroll thumb for a custom drawable. Any failure, such as the
		// private fields being absent, is swallowed, and the list keeps its default thumb.
		try {
			// private FastScroller mFastScroller;
			Field scrollerField = AbsListView.class.getDeclaredField("mFastScroller");
			scrollerField.setAccessible(true);
			Object mFastScroller = scrollerField.get(chapterListView);

			// FastScroller.mThumbDrawable (Drawable)
			Field thumbField = scrollerField.getType().getDeclaredField("mThumbDrawable");
			thumbField.setAccessible(true);
			thumbField.get(mFastScroller);
			thumbField.set(
					mFastScroller,
					activity.getResources().getDrawable(
							R.drawable.ic_book_reader_chapter_list_fast_scroll));

		} catch (Exception ex) {
		}

		addView(rootView);

		chapterTabButton.setOnClickListener(new ChapterTabClickListener(this));

		bookmarkTabButton
				.setOnClickListener(new BookmarkTabClickListener(this));
		
		gestureDetector = new GestureDetector(
				new ChapterListGestureListener(this));

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A gesture the detector consumes is not passed on to the list or the tab buttons.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public final void loadFromDatabase() {
		ReaderSettings.getInstance();
		// Each call replaces the cached bookmark list with the rows for the current user and this
		// book.
		cachedItems = ReaderSettings.queryBookmarks(UserAccount.getSdid(), activity.getSettings().getBookId());

		// A null or empty result shows the tips layout in place of the list.
		if (cachedItems != null && cachedItems.size() > 0) {
			tipsLayout.setVisibility(View.GONE);
			chapterListView.setVisibility(View.VISIBLE);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
			chapterListView.setVisibility(View.GONE);
			tipImage.setVisibility(View.VISIBLE);
		}

		chapterTabButton
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab);
		bookmarkTabButton
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab_selection);

		bookmarkAdapter.setBookmarks(cachedItems);
		chapterListView.setAdapter(bookmarkAdapter);

		tabMode = 1;
	}

	public final void loadChapters() {
		if (chapters.size() <= 0) {

			// Non-zero book types take chapters from the manager and post message 0 to the
			// handler; type 0 hides the list and loads on a worker thread.
			if (readerState.getBookType() != 0) {
				chapters = readerState.getChapters();
				chapterAdapter.setChapters(chapters);

				handler.sendEmptyMessage(0);
			} else {
				chapterListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				new LoadChaptersThread(this).start();
			}

		} else {
			chapters = readerState.getChapters();
			chapterAdapter.setChapters(chapters);

			// A negative index means there is no current chapter, so no row is marked as last
			// read.
			if (readerState.getCurrentChapterIndex() >= 0) {
				chapterAdapter.setLastReadChapterId(readerState.getChapter(
						readerState.getCurrentChapterIndex()).chapterId);
			}

			// Update times show only when the book status is 1 and the book type is 0.
			chapterAdapter
					.setShowUpdateTime((readerState.getBookStatus() == 1 && readerState
							.getBookType() == 0) ? true
							: false);

			chapterListView.setAdapter(chapterAdapter);

			scrollToCurrent();

		}
	}

	final void highlightChapter(int chapterId) {
		
		 // The scroll below follows the manager's current chapter index, not the chapterId given
		 // here.
		 chapterAdapter.setLastReadChapterId(chapterId);  
		 chapterAdapter.notifyDataSetChanged();  
		 scrollToCurrent();  
	}

	final void scrollToCurrent() {
		
		 if (readerState.getChapters() != null && readerState.getChapterCount() >readerState.getCurrentChapterIndex()) { // scroll the list to near the current chapter
			int currentGroupIndex = chapterAdapter
					.getGroupIndex(((OneChapter) readerState.getChapters().get(
							readerState.getCurrentChapterIndex())).chapterId);
			// The target row is the group index plus the current index minus one, floored at 0.
			// Group 2 with index 5 gives row 6; group 0 with index 0 gives -1, clamped to 0.
			int offset = readerState.getCurrentChapterIndex() - 1;
			currentGroupIndex = ((currentGroupIndex + offset) < 0 )? 0 : (currentGroupIndex + offset);
			chapterListView.setSelection(currentGroupIndex);
		
		 }
	}

	final void showChapterTab() {
		tipsLayout.setVisibility(View.GONE);
		chapterListView.setVisibility(View.VISIBLE);
		chapterTabButton
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab);
		bookmarkTabButton
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab_selection);

		// Switching back reuses the chapter adapter without reloading the chapters.
		chapterListView.setAdapter(chapterAdapter);
		tabMode = 0;

		scrollToCurrent();
	}

	final void reload() {
		// Reloading always lands on the bookmarks tab, because it reruns the bookmark query.
		loadFromDatabase();
	}
}
