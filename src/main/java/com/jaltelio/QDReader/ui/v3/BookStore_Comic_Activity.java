/*
 * Shows the comic section of the book store: a title bar cut down to a back label, three tab
 * labels above a pager, and a tab cursor animator. The pager holds a single BookStorePageView
 * inside a ComicPagerAdapter, and its data is loaded at once when initialTab is 0. selectTab marks
 * the chosen tab by disabling and coloring it, stores it in currentTab and replaces the
 * TabCursorAnimator. Tab clicks and page changes are passed to TabClickListener and
 * PageChangeListener, both built with this activity, and a configuration change builds a new
 * animator for currentTab.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.adapter.ComicPagerAdapter;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.view.BookStorePageView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class BookStore_Comic_Activity extends BaseActivity {
	BookStore_Comic_Activity activity;
	BookStoreTitleView titleView;
	TextView backTab;

	public TextView commendTab;
	public TextView classifyTab;
	public TextView completeTab;

	QDViewPager viewPager;
	public ArrayList pages;
	BookStorePageView storePage;

	ComicPagerAdapter pagerAdapter;

    ImageView filterBtn;
    ImageView menuBtn;
    ImageView searchBtn;
	ImageView boyOrGirl;
	TabCursorAnimator cursorWidget;
	ImageView cursor;

	LinearLayout dragableTop;
	
	
	private int currentTab;
	
	int initialTab = 0;
	
	/**
	 * Logs each touch that reaches the activity and returns false, so the event is not consumed
	 * here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.logEvent("bookstore_ontouch");
		return false;
	}
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_comic_title_layout);
        
        titleView = (BookStoreTitleView)findViewById(R.id.bookstore_title);
        filterBtn = (ImageView)titleView.findViewById(R.id.bookstore_filter_btn);
        menuBtn = (ImageView)titleView.findViewById(R.id.bookstore_menu_btn);
        searchBtn = (ImageView)titleView.findViewById(R.id.bookstore_search_btn);
        
        // The filter, menu and search buttons are hidden, and the back label, shown with the
        // manhua string, is the only title control left.
        menuBtn.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        
        backTab = (TextView)titleView.findViewById(R.id.bookstore_back);
        dragableTop = (LinearLayout)findViewById(R.id.dragable_top);
        dragableTop.setVisibility(View.GONE);
        
        backTab.setVisibility(View.VISIBLE);
        backTab.setText(getResources().getString(R.string.manhua));
        
        boyOrGirl = (ImageView)titleView.findViewById(R.id.boy_or_girl);
        
        boyOrGirl.setVisibility(View.GONE);
        
        viewPager = (QDViewPager)findViewById(R.id.dragableSpace);
        
        commendTab = (TextView)findViewById(R.id.comic_commend);
        classifyTab = (TextView)findViewById(R.id.comic_classify);
        completeTab = (TextView)findViewById(R.id.comic_complete);
        
        cursor = (ImageView)findViewById(R.id.cursor);
        cursor.setVisibility(View.GONE);
        // Built for tab 0 while the cursor image is hidden; selectTab replaces this animator right
        // away.
        cursorWidget = new TabCursorAnimator(this, cursor, 1, 0);
        
        // Assigned before the page view is built, because `activity` is passed to its constructor.
        activity = this;
        
        storePage = new BookStorePageView(activity);

        pages = new ArrayList();
        pages.add(storePage);
        
        pagerAdapter = new ComicPagerAdapter(pages);
        
        viewPager.setAdapter(pagerAdapter);
        selectTab(initialTab);
        
        // Only tab 0 loads data here, through storePage.loadData.
        if(initialTab == 0){
        	viewPager.setCurrentItem(0);
        	storePage.loadData();
        }else if(initialTab == 1){
        	viewPager.setCurrentItem(1);
        }else if(initialTab == 2){
        	viewPager.setCurrentItem(2);
        }
        
        backTab.setOnClickListener(tabClickListener);
        classifyTab.setOnClickListener(tabClickListener);
        completeTab.setOnClickListener(tabClickListener);
        commendTab.setOnClickListener(tabClickListener);
        // The click and page-change listeners are attached only after the initial tab and page are
        // set.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		activity.finish();
    		break;
    	}
    	return super.onKeyDown(keyCode, keyEvent);
    }
    
    /**
     * A field initializer, so the listener already exists when onCreate attaches it to the four
     * labels.
     */
    View.OnClickListener tabClickListener = new TabClickListener(this);
	
	/**
	 * Tab ids 0, 1 and 2 map to commend, classify and complete. The chosen tab is disabled and
	 * gets the selected color, and the other two are enabled with the unselected color;
	 * selectTab(1), for example, disables classifyTab only. Any other id leaves all three labels
	 * unchanged but still sets currentTab and the animator.
	 */
	public final void selectTab(int tabId){
		int unSelectColor = getResources().getColor(R.color.v3_book_review_dragable_header_unselected);
		int selectColor = getResources().getColor(R.color.v3_book_review_dragable_header_selected);
		if(tabId == 0){
			commendTab.setEnabled(false);
			classifyTab.setEnabled(true);
			completeTab.setEnabled(true);
			commendTab.setTextColor(selectColor);
			classifyTab.setTextColor(unSelectColor);
			completeTab.setTextColor(unSelectColor);
		}else if(tabId == 1){
			commendTab.setEnabled(true);
			classifyTab.setEnabled(false);
			completeTab.setEnabled(true);
			commendTab.setTextColor(unSelectColor);
			classifyTab.setTextColor(selectColor);
			completeTab.setTextColor(unSelectColor);
		}else if(tabId == 2){
			commendTab.setEnabled(true);
			classifyTab.setEnabled(true);
			completeTab.setEnabled(false);
			commendTab.setTextColor(unSelectColor);
			classifyTab.setTextColor(unSelectColor);
			completeTab.setTextColor(selectColor);
		}
		currentTab = tabId;
		// A new animator is built on each call instead of updating the old one.
		cursorWidget = new TabCursorAnimator(this, cursor, 1, tabId);
	}
	
	/**
	 * currentTab keeps the last selected tab, so the new animator after a configuration change is
	 * built for that same tab.
	 */
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		cursorWidget = new TabCursorAnimator(this, cursor, 1, currentTab);
	}
}
