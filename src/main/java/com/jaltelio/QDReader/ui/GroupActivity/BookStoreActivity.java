/*
 * Runs a book-store screen in which five text buttons sit above a paging view holding five page
 * views: recommend, category, rank, free and ranking. Tab clicks and page changes are handled by
 * listener objects built with this activity, and selectTab and highlightTab keep the button
 * colours and the shown page in step. The first tab comes from the "ScreenIndex" extra, both at
 * creation and in onNewIntent. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, listens for a preference-change action. switchToBoyPreference and
 * switchToGirlPreference save the site type, clear every page's cached data, refresh all five
 * pages and log the change.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.ActivityMonitor;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.controller.PreferenceController;
import com.jaltelio.QDReader.ui.v3.view.BookStoreTitleView;
import com.jaltelio.QDReader.ui.view.CategoryPageView;
import com.jaltelio.QDReader.ui.view.FreePageView;
import com.jaltelio.QDReader.ui.view.RankPageView;
import com.jaltelio.QDReader.ui.view.RankingPageView;
import com.jaltelio.QDReader.ui.view.RecommendPageView;
import com.jaltelio.QDReader.ui.widget.CursorAnimator;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class BookStoreActivity extends BaseActivity
{
    public PreferenceController   preferenceController;
    public int                                  tabIndex;
    /**
     * Holds the five page views in the order they were added, which is their pager position.
     * onCreate relies on index 0 being refreshable, and onNewIntent relies on index 1 being the
     * category page.
     */
    ArrayList                                   tabPages;
    public TextView                         tabButton1;
    public TextView                         tabButton2;
    public TextView                         tabButton3;
    public TextView                         tabButton4;
    public TextView                         tabButton5;
    CategoryPageView categoryPage;
    RecommendPageView recommendPage;
    FreePageView freePage;
    RankingPageView ranking;
    RankPageView                        rankPage;
    public QDViewPager viewPager;
    public BookStoreTitleView               titleView;
    private ImageView cursorImage;
    CursorAnimator              cursorAnimator;
    /**
     * One listener is shared by all five tab buttons.
     */
    View.OnClickListener tabClickListener = new TabClickListener(this);
    PageChangeListener       pageChangeListener;
	private final BroadcastReceiver preferenceChangeReceiver;

    /**
     * The receiver field is final, so it is created here with a reference to this activity.
     */
    public BookStoreActivity(){
        preferenceChangeReceiver = new PreferenceChangeReceiver(this);
    }

    // Accessor for the helper classes of this package
    static ImageView getCursorImage(BookStoreActivity activity) {
        return activity.cursorImage;
    }
    
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_main);
		
		preferenceController = new PreferenceController(this);
		PreferenceController controller = preferenceController;
		// Logs the site type and preference value in effect when the screen opens.
		trackEvent("preference", "", "", String.valueOf(siteSettings.siteType)
				, "", siteSettings.preferenceValue);
        final Intent i = getIntent();
        tabButton1 = (TextView)findViewById(R.id.bookstore_btn1);
        tabButton2=(TextView)findViewById(R.id.bookstore_btn2);
        tabButton3=(TextView)findViewById(R.id.bookstore_btn3);
        tabButton4=(TextView)findViewById(R.id.bookstore_btn4);
        tabButton5=(TextView)findViewById(R.id.bookstore_btn5);
        titleView=(BookStoreTitleView)findViewById(R.id.bookstore_title);
        viewPager=(QDViewPager)findViewById(R.id.bookstore_viewpager);
        cursorImage=(ImageView)findViewById(R.id.cursor);
        
        cursorAnimator=new CursorAnimator(this, cursorImage, 5,0);
        viewPager.setOnPageChangeListener(new ViewPagerListener(this));
        
        tabButton1.setOnClickListener(tabClickListener);
        tabButton2.setOnClickListener(tabClickListener);
        tabButton3.setOnClickListener(tabClickListener);
        tabButton4.setOnClickListener(tabClickListener);
        tabButton5.setOnClickListener(tabClickListener);
        
        // The add order below fixes pages 0 to 4. These line up with tabButton1 to tabButton5 and
        // with the indices that highlightTab handles.
        tabPages = new ArrayList<>();

        recommendPage = new RecommendPageView(this, viewPager);
        tabPages.add(recommendPage);
        categoryPage = new CategoryPageView(this, viewPager);
        tabPages.add(categoryPage);
        
        rankPage = new RankPageView(this);
        tabPages.add(rankPage);
        freePage = new FreePageView(this);
        tabPages.add(freePage);
        ranking = new RankingPageView(this, viewPager);
        tabPages.add(ranking);
        viewPager.setAdapter(new StorePagerAdapter(this));
        
        pageChangeListener = new PageChangeListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // With no "ScreenIndex" extra the screen opens on page 0. The extra's own default of 0
        // covers the case where the key is present but its value is not an int.
        int tabIndex = 0;
        if(i.hasExtra("ScreenIndex")) {
        	tabIndex = i.getIntExtra("ScreenIndex", 0);
        }
        // With ScreenIndex 3, button 4 turns btn_black and the pager scrolls to the free page.
        selectTab(tabIndex);
        ((com.jaltelio.QDReader.page.RefreshablePage)tabPages.get(0)).refresh();
        
		// The receiver is registered only for "CHANGE_TO_GIRLPREFERENCE". Its unregister call in
		// onDestroy must stay paired with this call.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CHANGE_TO_GIRLPREFERENCE");
		registerReceiver(preferenceChangeReceiver, filter);
	}
	@Override
	protected void onStop() {
		super.onStop();		
		// Reports the stop to ActivityMonitor after the base class has handled it.
		ActivityMonitor.onActivityStopped(this);
	}

	/**
	 * Recolours the buttons first, then smooth-scrolls the pager to the same index. Both steps use
	 * the same 0 to 4 numbering.
	 */
	public void selectTab(int index){
        highlightTab(index);
        viewPager.setCurrentItem(index, true);
    }

    /**
     * Sets the site type to 0 in memory and saves "0" in settings. It then nulls each page's
     * cached data field before calling that page's refresh, and finally shows a toast and logs the
     * change. All five pages must already exist, so this can only be called after onCreate.
     */
    public final void switchToBoyPreference() {
		siteSettings.siteType = 0;
		SettingsStore.putSetting("SettingSiteTypeId", "0");
		recommendPage.pageData = null;
		categoryPage.categoryData = null;
		rankPage.rankData = null;
		freePage.freeData = null;
		ranking.rankingData = null;
		recommendPage.refresh();
		categoryPage.refresh();
		rankPage.refresh();
		freePage.refresh();
		ranking.refresh();
		Toast.makeText(BookStoreActivity.this,
				getStringById(R.string.yiqiehuan_nansheng_pianhao), Toast.LENGTH_SHORT)
				.show();
		trackEvent("ChangePreference", "", "",
				"BoyPreference", "", siteSettings.preferenceValue);
	}
    
    /**
     * Does the same as switchToBoyPreference, but with site type 1, the other toast text and the
     * "GirlPreference" event.
     */
    public final void switchToGirlPreference() {
		siteSettings.siteType = 1;
		SettingsStore.putSetting("SettingSiteTypeId", "1");
		recommendPage.pageData = null;
		categoryPage.categoryData = null;
		rankPage.rankData = null;
		freePage.freeData = null;
		ranking.rankingData = null;
		recommendPage.refresh();
		categoryPage.refresh();
		rankPage.refresh();
		freePage.refresh();
		ranking.refresh();
		Toast.makeText(BookStoreActivity.this,
				getStringById(R.string.yiqiehuan_nvsheng_pianhao), Toast.LENGTH_SHORT)
				.show();
		trackEvent("ChangePreference", "", "",
				"GirlPreference", "", siteSettings.preferenceValue);
	}
    
    @Override
    public void onDestroy() 
	{
		super.onDestroy();
		// Unregisters the receiver that onCreate registered. A second onDestroy without a matching
		// register would throw.
		unregisterReceiver(preferenceChangeReceiver);
	}

	/**
	 * Back is always consumed by returning true. When the parent is a MainGroupActivity, it is
	 * switched to tab 0. Because super is never called, Back does not finish this activity itself.
	 * All other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean isExit = false;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if(getParent() != null && getParent() instanceof MainGroupActivity)
			    ((MainGroupActivity)getParent()).setCurrentTab(0);
			isExit = true;
			break;
		}
		return isExit;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles "ScreenIndex" the same way selectTab does, so a running instance can be moved to
		// another tab.
		if (intent.hasExtra("ScreenIndex")) {
			int index = intent.getIntExtra("ScreenIndex", 0);
			highlightTab(index);
			viewPager.setCurrentItem(index, true);
		}
		if (intent.hasExtra("GoToCategory")) {
			// Index 1 is the category page, as set by the add order in onCreate. The category name
			// and channel id are passed through as given.
			CategoryPageView categoryView = (CategoryPageView)tabPages.get(1);	
			if (categoryView != null)
			categoryView.goToCategory(intent.getStringExtra("GoToCategory"), intent.getStringExtra("ChannelId"));
		}
	}
	
	/**
	 * Paints the chosen button btn_black and the other four bst_top_text. For example, index 1
	 * darkens tabButton2 only. An index outside 0 to 4 leaves every colour unchanged.
	 */
	public void highlightTab(int index)
	{

        if(index == 0)
        {
        	tabButton1.setTextColor(getResources().getColor(R.color.btn_black));
            tabButton2.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton3.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton4.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton5.setTextColor(getResources().getColor(R.color.bst_top_text));
        }
        else if(index == 1)
        {
            tabButton2.setTextColor(getResources().getColor(R.color.btn_black));
            tabButton1.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton3.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton4.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton5.setTextColor(getResources().getColor(R.color.bst_top_text));
        }
        else if(index == 2)
        {
        	 tabButton3.setTextColor(getResources().getColor(R.color.btn_black));
             tabButton2.setTextColor(getResources().getColor(R.color.bst_top_text));
             tabButton1.setTextColor(getResources().getColor(R.color.bst_top_text));
             tabButton4.setTextColor(getResources().getColor(R.color.bst_top_text));
             tabButton5.setTextColor(getResources().getColor(R.color.bst_top_text));
        }
        else if(index == 3){
        	tabButton4.setTextColor(getResources().getColor(R.color.btn_black));
            tabButton2.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton3.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton1.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton5.setTextColor(getResources().getColor(R.color.bst_top_text));
        }
        else if(index == 4){
        	tabButton5.setTextColor(getResources().getColor(R.color.btn_black));
            tabButton2.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton3.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton4.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabButton1.setTextColor(getResources().getColor(R.color.bst_top_text));
        }

	}

    private String getStringById(int id)
    {
        return getResources().getString(id);
    }
	   
	public void onConfigurationChanged(Configuration newConfig)
   {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the cursor animator with the same arguments as onCreate, except that the last
		// one is the tabIndex field.
		cursorAnimator = new CursorAnimator(this, cursorImage, 5, tabIndex);
   }

    /**
     * These four lifecycle overrides only call through to the base class.
     */
    protected void onRestart()
    {
        super.onRestart();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    // Accessor for the helper classes of this package
    static BroadcastReceiver getPreferenceChangeReceiver(BookStoreActivity activity) {
        return activity.preferenceChangeReceiver;
    }
	
}
