package com.jaltelio.QDReader.ui.v3.view;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.BookStore_SiteType_Activity;
import com.jaltelio.QDReader.ui.view.BookListHelper;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;

/**
 * One page of the site type screen: the books of the site type (book list URL of the CCID) for
 * one of its tabs (TabId; the first page asks without one and gets the tabs with its books).
 */
public class CategoryTabView extends LinearLayout {
	public BookListHelper tabSwitchListener;
	private final BookStore_SiteType_Activity activity;
	private final BookStore_BookList bookList;
	private int tabId;
	private boolean loaded;

	public CategoryTabView(BookStore_SiteType_Activity activity, ViewPager viewPager) {
		super(activity);
		this.activity = activity;
		bookList = new BookStore_BookList((BaseActivity) activity);
		addView(bookList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void setTabId(int tabId) {
		this.tabId = tabId;
	}

	/** Fetches the page's books once. */
	public final void refresh() {
		if (loaded) {
			return;
		}
		loaded = true;
		String url = String.format(UrlConstants.bookListUrl, activity.ccid) + (tabId > 0 ? "&TabId=" + tabId : "");
		bookList.listHelper = tabSwitchListener;
		bookList.setRequestUrl(url, "pageIndex");
		bookList.setTrackingTags("BookStore_SiteType", String.valueOf(activity.ccid));
		bookList.loadData();
	}
}
