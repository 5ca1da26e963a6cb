/*
 * A page beside the reader that shows a book's chapters, bookmarks and digests under three tabs,
 * all in one ListView whose adapter is swapped per tab. The constructor inflates the layout and
 * sizes the tabs to share the content width. It also wires the tab listeners and a fling detector
 * that sends the host pager back to screen 0. Chapters come from the activity's page provider, or
 * from a background ChapterLoadThread for typeCode 0 books whose list is still empty. Bookmarks
 * and digests are queried from ReaderSettings each time their tab opens, and an empty result hides
 * the list behind a tip image.
 */
package com.quararex.cloudary.bookreader;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import unnamed.BookmarkAdapter;
import unnamed.ChapterListAdapter;
import unnamed.DigestAdapter;

/**
 * Page indicate reading chapter, contains chapter list, bookmark list, book digest list.
 */
public class PageBookReadChapter extends RelativeLayout {

	/**
	 * Host activity; the constructor casts the context to it, so this page can only be built
	 * inside a BookReaderActivity. It supplies the book, the page provider and the view group that
	 * flings snap back to.
	 */
	BookReaderActivity activity;
	
	private View contentView;

	/**
	 * Chapter tab
	 */
	private Button chapterTab;

	/**
	 * Bookmark tab
	 */
	private Button bookmarkTab;

	/**
	 * Book digest tab
	 */
	private Button digestTab;
	
	/**
	 * Which tab last filled chapterList: 0 chapters, 1 bookmarks, 2 digests, set at the end of
	 * each show method.
	 */
	int currentTab = 0;

	/**
	 * One list view shared by all three tabs; each show method installs its own adapter instead of
	 * using separate lists.
	 */
	ListView chapterList;

	/**
	 * Empty tips layout
	 */
	private RelativeLayout tipsLayout;

	/**
	 * Empty tips image
	 */
	private ImageView tipImage;

	/**
	 * Tab splitter shown with the digest tab
	 */
	private ImageView splitter1;

	/**
	 * Tab splitter shown with the chapter tab
	 */
	private ImageView splitter2;

	/**
	 * Chapter list adapter, filled once the chapters are loaded
	 */
	public ChapterListAdapter chapterAdapter;

	/**
	 * List handed to chapterAdapter; it starts empty and is replaced by the page provider's list,
	 * and an empty size is what makes loadChapters fetch chapters.
	 */
	public ArrayList chapters = new ArrayList();

	LinearLayout loadingLayout;

	BookmarkAdapter bookmarkAdapter;

	private DigestAdapter digestAdapter;
	
	/**
	 * Receives message 0 from loadChapters when the page provider already holds the chapters.
	 */
	Handler handler = new PageReadHandler(this);

	public PageBookReadChapter(Context context) {
		super(context);
		this.activity = (BookReaderActivity) context;
		contentView = inflate(activity, R.layout.page_bookread_chapter, null);
		// A left padding of one eighth of the screen leaves the content seven eighths wide, the
		// same 0.875 factor used for the tab widths below.
		contentView.setPadding(CloudaryApplication.screenWidth * 1 / 8, 0, 0, 0);

		chapterTab = (Button) contentView
				.findViewById(R.id.book_reader_chapter_list_tab_chapter);
		bookmarkTab = (Button) contentView
				.findViewById(R.id.book_reader_chapter_list_tab_bookmark);
		digestTab = (Button) contentView
				.findViewById(R.id.book_reader_chapter_list_tab_bookdigest);

		chapterList = (ListView) contentView
				.findViewById(R.id.bookread_chapterlist);
		tipsLayout = (RelativeLayout) contentView
				.findViewById(R.id.bookread_chapterlist_tips_layout);

		chapterList.setDividerHeight(2);
		chapterList.setDivider(activity.getResources().getDrawable(R.drawable.item_book_reader_chapterlist_spliter));
		tipImage = (ImageView) contentView
				.findViewById(R.id.bookread_chapterlist_tip_image);
		DisplayMetrics outMetrics = new DisplayMetrics();
		int pddingLen = contentView.findViewById(R.id.book_reader_chapter_list_tab).getPaddingLeft();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Each tab gets a third of the content width after both side paddings of the tab bar; for
		// example 1080 px with 20 px padding gives (945 - 40) / 3 = 301 px after truncation.
		int sugWidth  = (int)((outMetrics.widthPixels * 0.875 - 2*pddingLen)/3);
		ViewGroup.LayoutParams layoutParams1 = chapterTab.getLayoutParams();
		layoutParams1.width = sugWidth;
		ViewGroup.LayoutParams layoutParams2 = digestTab.getLayoutParams();
		layoutParams2.width = sugWidth;
		ViewGroup.LayoutParams layoutParams3 = bookmarkTab.getLayoutParams();
		layoutParams3.width = sugWidth;
		splitter1 = (ImageView) contentView
				.findViewById(R.id.book_reader_chapter_spliter1);
		splitter2 = (ImageView) contentView
				.findViewById(R.id.book_reader_chapter_spliter2);
		// Padding each splitter by one tab width places splitter1 after the first tab and
		// splitter2 before the last.
		splitter1.setPadding(sugWidth, 0, 0, 0);
		splitter2.setPadding(0, 0, sugWidth, 0);
		
		// Chapter tab
		chapterAdapter = new ChapterListAdapter(activity, this);
		// The adapter starts with the empty list; loadChapters and refreshChapters replace it
		// later.
		chapterAdapter.setChapters(chapters);

		// Empty layout
		loadingLayout = (LinearLayout) contentView
				.findViewById(R.id.emptyt_loading_layout);

		// Bookmark tab
		bookmarkAdapter = new BookmarkAdapter(activity, this);

		// Book digest tab
		digestAdapter = new DigestAdapter(activity);

		/**
		 * Replace the fast scroll thumb drawable
		 */
		chapterList.setFastScrollEnabled(true);
		// Reaches AbsListView's private fast scroller by reflection to swap its thumb drawable;
		// any exception, such as a field absent on some platform version, is swallowed and the
		// default thumb stays.
		try {
			Field fastScroller = AbsListView.class
					.getDeclaredField("mFastScroller");
			fastScroller.setAccessible(true);
			Object objFastScroller = fastScroller.get(chapterList);
			Class fastScrollerClass = fastScroller.getType();
			Field mThumbDrawable = fastScrollerClass
					.getDeclaredField("mThumbDrawable");
			mThumbDrawable.setAccessible(true);
			Object mThumbDrawableObj = mThumbDrawable.get(objFastScroller);

			mThumbDrawable.set(
					objFastScroller,
					activity.getResources().getDrawable(
							R.drawable.ic_book_reader_chapter_list_fast_scroll));
		} catch (Exception e) {
			// Thats ok, leave without a fast scroller.
		}

		addView(contentView);
		
		chapterTab.setOnClickListener(new TabFirstClickListener(this));
		bookmarkTab.setOnClickListener(new TabSecondClickListener(this));
		digestTab.setOnClickListener(new TabThirdClickListener(this));
		
		// Created last; dispatchTouchEvent relies on it being set.
		gestureDetector = new GestureDetector(new PageFlingListener());
	}
	
	/**
	 * Returns to the reading page on a horizontal fling
	 */
	private class PageFlingListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SLIDE_MIN_DISTANCE = 120;
		private static final int SLIDE_MIN_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent me1, MotionEvent me2,
				float velocityX, float velocityY) {
			// Both branches need the same speed, so any horizontal fling above 200 px/s covering
			// more than 120 px either way qualifies; e.g. x=400 to x=250 is 150 px and returns the
			// pager to screen 0.
			if ((Math.abs(velocityX) > SLIDE_MIN_VELOCITY && me1.getX() - me2.getX() > SLIDE_MIN_DISTANCE) ||
					(Math.abs(velocityX) > SLIDE_MIN_VELOCITY && me2.getX() - me1.getX() > SLIDE_MIN_DISTANCE)) {
				//return page
				activity.viewGroup.snapToScreen(0);
				return true;
				}
			return false;
		}
	}
	
	private GestureDetector gestureDetector;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { 
		// A fling the detector consumes is not dispatched to the children, so the list does not
		// scroll on it as well.
		if (gestureDetector.onTouchEvent(ev)) {
			return true; 
		}
		return super.dispatchTouchEvent(ev); 
	}
	

	// read mode 0 reads a store book by its chapters, on the shelf or online; 1 a local text
	public final int getReadMode(){
		// Any typeCode other than 1 counts as mode 0.
		return activity.getBook().typeCode == 1 ? 1 : 0;
	}
	
	public final String getBookId(){
		return activity.getPageProvider().bookTitle;
	}
	
	/**
	 * Show book digest
	 */
	public final void showDigestTab(){

		// The selected tab's text is 0xff999999 and the others 0xff666666; the bookmark and
		// chapter tabs follow the same scheme.
		digestTab.setTextColor(0xff999999);
		bookmarkTab.setTextColor(0xff666666);
		chapterTab.setTextColor(0xff666666);
		splitter1.setVisibility(View.VISIBLE);
		splitter2.setVisibility(View.GONE);
		
		ReaderSettings.getInstance();
		ArrayList digests = ReaderSettings.queryDigests(activity.getBook().bookKey);

		// On a null or empty result the list is only hidden, so it keeps whichever adapter it had
		// before.
		if (digests != null && digests.size() > 0) {

			digestAdapter.setItems(digests);
			chapterList.setAdapter(digestAdapter);
			tipsLayout.setVisibility(View.GONE);
			chapterList.setVisibility(View.VISIBLE);

		} else {
			chapterList.setVisibility(View.GONE);
			tipImage.setImageResource(R.drawable.bg_no_book_digest);
			tipsLayout.setVisibility(View.VISIBLE);

		}

		chapterTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab);
		bookmarkTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab);
		digestTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_digest_tab_selection);
		currentTab = 2;
	}
	
	/**
	 * Show bookmarks
	 */
	public final void showBookmarkTab(){

		bookmarkTab.setTextColor(0xff999999);
		digestTab.setTextColor(0xff666666);
		chapterTab.setTextColor(0xff666666);
		splitter1.setVisibility(View.GONE);
		splitter2.setVisibility(View.GONE);
		
		ReaderSettings.getInstance();
		// Bookmarks are keyed by the account's getSdid value as well as the book key.
		ArrayList marks = ReaderSettings.queryBookmarks(UserAccount.getSdid(),
				activity.getBook().bookKey);
		if (marks != null && marks.size() > 0) {
			tipsLayout.setVisibility(View.GONE);
			chapterList.setVisibility(View.VISIBLE);

		} else {
			tipImage.setImageResource(R.drawable.bg_no_book_mark);
			tipsLayout.setVisibility(View.VISIBLE);
			chapterList.setVisibility(View.GONE);
		}
		digestTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_digest_tab);
		chapterTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab);
		bookmarkTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab_selection);
		// Unlike the digest tab, the bookmark adapter is installed even when the query returned
		// nothing.
		bookmarkAdapter.setItems(marks);
		chapterList.setAdapter(bookmarkAdapter);
		currentTab = 1;
	}

	/**
	 * 某一章下载完毕，刷新章节状态
	 * 
	 * @param chapter_index
	 */
	public final void refreshChapters(int chapter_index) {
		// Only typeCode 1 books take chapter_index as parse progress; for any other book the call
		// does nothing.
		if(activity.getBook().typeCode == 1) {
			chapters = activity.getPageProvider().chapters;
			chapterAdapter.setChaptersWithParseProgress(chapters, chapter_index);
			chapterAdapter.notifyDataSetChanged();
		}
	}
	
	public final void loadChapters(){
		if(chapters.size() <= 0)
		{	
			// typeCode 0 books fetch their chapters on a background thread while the loading
			// layout replaces the list; every other type copies the provider's chapters directly.
			if(activity.getBook().typeCode == 0) 
			{
				chapterList.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				/*generate one new thread to get the chapterlist*/
				new ChapterLoadThread(this).start();
			} else {
				chapters = activity.getPageProvider().chapters;
				chapterAdapter.setChapters(chapters);
				handler.sendEmptyMessage(0);
			}
		}
		else
		{
			chapters = activity.getPageProvider().chapters;
			chapterAdapter.setChapters(chapters);
			// The last-read marker is the chapterId of the provider's chapter at getSafeIndex,
			// skipped when that index is negative.
			if (activity.getPageProvider().getSafeIndex() >= 0)
				chapterAdapter.setLastReadIndex(((OneChapter)activity.getPageProvider().chapters.get(activity.getPageProvider().getSafeIndex())).chapterId);
			// Update times show only for typeCode 0 books whose updateStatus is 1.
			chapterAdapter.setShowUpdateTime(activity.getBook().updateStatus==1 
					&& activity.getBook().typeCode == 0);

			chapterList.setAdapter(chapterAdapter);
			scrollToCurrentChapter();
		}
	}
	
	final void selectChapter(int index){
		// The highlight comes from the argument, but the scroll target comes from the provider's
		// getSafeIndex, so they agree only when the caller passes the current chapter.
		chapterAdapter.setLastReadIndex(index);
		chapterAdapter.notifyDataSetChanged();
		scrollToCurrentChapter();
	}

	/**
	 * 在本页滚动到当前章节
	 */
	final void scrollToCurrentChapter(){
		
		// The size check keeps the get below within the provider's chapter list.
		if (activity.getPageProvider().chapters != null && activity.getPageProvider().chapters.size() > activity.getPageProvider().getSafeIndex()) {
			
			int chapterPageNum = chapterAdapter.getChapterPageNumber(((OneChapter)activity.getPageProvider().chapters.get(activity.getPageProvider().getSafeIndex())).chapterId);
			
			// Row is the adapter's page number for the current chapter plus the chapter index
			// minus one, clamped at 0; e.g. index 5 with page number 3 gives row 7, and index 0
			// with page number 0 gives -1, which becomes 0.
			int chapterPos = (chapterPageNum+activity.getPageProvider().getSafeIndex()-1 < 0) ? 0
					: chapterPageNum+activity.getPageProvider().getSafeIndex()-1;
			
			chapterList.setSelection(chapterPos);
		}

	}

	final void showChapterTab(){

		chapterTab.setTextColor(0xff999999);
		digestTab.setTextColor(0xff666666);
		bookmarkTab.setTextColor(0xff666666);

		splitter1.setVisibility(View.GONE);
		splitter2.setVisibility(View.VISIBLE);
		
		// The chapter list has no empty tips
		tipsLayout.setVisibility(View.GONE);
		chapterList.setVisibility(View.VISIBLE);

		digestTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_digest_tab);
		chapterTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab_selection);
		bookmarkTab
				.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab);
		// Installing the chapter adapter replaces whichever bookmark or digest adapter the list
		// was showing.
		chapterList.setAdapter(chapterAdapter);
		currentTab = 0;
		
		scrollToCurrentChapter();
	}
	
	final void reloadBookmarks(){
		// Re-runs the whole bookmark tab setup, including a fresh query, so bookmark changes
		// appear at once.
		showBookmarkTab();
	}
}
