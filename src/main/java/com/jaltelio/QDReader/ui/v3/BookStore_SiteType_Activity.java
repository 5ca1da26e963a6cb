/*
 * Shows one book-store category as a horizontal tab strip above a swipeable pager. onCreate reads
 * the "CCID" and "Name" extras, wires the back button, strip and pager, adds a first
 * CategoryTabView as page 0 and calls refresh on it. Once tab data is in the tabs array, initTabs
 * adds one more page per extra tab and builds one title item per tab. selectTab, scrollToTab and
 * highlightTab then rely on tabs, categoryViews, tabHolders and the children of tabContainer
 * lining up by index.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.v3.view.CategoryTabView;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStore_SiteType_Activity extends BaseActivity {
    LayoutInflater inflater;
    private CategoryTabView categoryTabView;
    /** 当前选中文字颜色 */
    private int selectedColor;
    /** 非当前选中文字颜色 */
    private int normalColor;

	private List tabHolders = new ArrayList();

    public int ccid = 0;
    public int currentTabId = 0;

    LinearLayout rootLayout = null;
    String pageName = null;
    String defaultTitle = null;
	int pageIndex = 0;

    HorizontalScrollView tabScroll;
    LinearLayout tabContainer;

    QDViewPager viewPager;

    JSONArray tabs;
    CategoryPagerAdapter pagerAdapter;
	ArrayList categoryViews;


    public LoadingDialog loadingDialog;

	Handler handler = new SiteTypeHandler(this);

	/**
	 * 根据分类数据生成分页和顶部标签
	 */
	static void initTabs(BookStore_SiteType_Activity activity) {
		// The CategoryTabView added in onCreate already stands for index 0, so new pages start at
		// index 1; with three tabs, two views are added and categoryViews holds three.
		if (activity.tabs != null && activity.tabs.length() > 1) {
			for (int i = 1; i < activity.tabs.length(); i++) {
				CategoryTabView tabView = new CategoryTabView(activity, activity.viewPager);
				activity.categoryViews.add(tabView);
			}
		}
		// The strip is shown only for two or more tabs; with zero or one it is hidden, but
		// selectTab(0) below still runs.
		if (activity.tabs != null && activity.tabs.length() > 1) {
			activity.tabScroll.setVisibility(View.VISIBLE);
			// Clearing both lists keeps holder i paired with container child i, which highlightTab
			// and scrollToTab read by position.
			activity.tabHolders.clear();
			activity.tabContainer.removeAllViews();
			LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			fillParams.weight = 1.0f;
			for (int i = 0; i < activity.tabs.length(); i++) {
				JSONObject tabJson = activity.tabs.optJSONObject(i);
				LinearLayout tabItem = (LinearLayout) activity.inflater.inflate(R.layout.bookstore_paihang_titleitem, null);
				// Width 0 with weight 1 splits the strip width evenly among the items.
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
				itemParams.weight = 1.0f;
				TextView title = (TextView) tabItem.findViewById(R.id.group_title);
				ImageView line = (ImageView) tabItem.findViewById(R.id.imgLine);
				TabHolder holder = new TabHolder(activity, (byte) 0);
				holder.title = title;
				holder.line = line;
				activity.tabHolders.add(holder);
				title.setText(tabJson.optString("Name"));
				// scrollToTab reads the tag from each item's first child and casts it to TabTag,
				// so the title must stay the first child of this item layout.
				TabTag tag = new TabTag(activity, (byte) 0);
				tag.index = i;
				tag.tabId = tabJson.optInt("TabId");
				tag.name = tabJson.optString("Name");
				title.setTag(tag);
				activity.tabContainer.addView(tabItem, itemParams);
				// Only the first tab starts highlighted, to match the selectTab(0) call at the
				// end.
				if (i == 0) {
					line.setVisibility(View.VISIBLE);
					title.setTextColor(activity.selectedColor);
				} else {
					line.setVisibility(View.INVISIBLE);
				}
				title.setOnClickListener(new TabClickListener(activity));
			}
		} else {
			activity.tabScroll.setVisibility(View.GONE);
		}
		activity.selectTab(0);
		activity.pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 当标题滚动后，或点中某一标题之后，高亮该标题
	 * @param activity
	 * @param curViewIdx
	 */
	static void highlightTab(BookStore_SiteType_Activity activity, int curViewIdx){
		// Exactly one holder, the one at curViewIdx, gets the visible line and selectedColor; an
		// index outside the list leaves every tab in normalColor.
		for(int i=0;i<activity.tabHolders.size();i++){
			if(i==curViewIdx){
				((TabHolder)activity.tabHolders.get(i)).line.setVisibility(View.VISIBLE);
				((TabHolder)activity.tabHolders.get(i)).title.setTextColor(activity.selectedColor);
			}else{
				((TabHolder)activity.tabHolders.get(i)).line.setVisibility(View.INVISIBLE);
				((TabHolder)activity.tabHolders.get(i)).title.setTextColor(activity.normalColor);
			}
		}
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {	
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);

        selectedColor = getResources().getColor(R.color.btn_black);
        normalColor = getResources().getColor(R.color.bst_top_text);

    	Intent intent = this.getIntent();
    	// A missing "CCID" extra gives 0, and that value is sent with the tracking event.
    	ccid = intent.getIntExtra("CCID", 0);
    	pageName = intent.getStringExtra("Name");   
    	trackEvent("BookStore_SiteType", "", "", String.valueOf(ccid), "", StatConfig.pageKey);
    	
    	//布局
        LinearLayout.LayoutParams allParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));//白色

        setContentView(R.layout.bookstore_sitetype_layout);
        
        //头部
        LinearLayout.LayoutParams layoutTopParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);       
        TextView btnBack = (TextView) this.findViewById(R.id.btnBack);
        // With no "Name" extra, the back button keeps the text from the layout.
        if (pageName != null) {
	        btnBack.setText(pageName);
        }
        btnBack.setOnClickListener(new BackClickListener(this));

        //tab
        tabScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
        tabContainer = (LinearLayout)tabScroll.findViewById(R.id.booksview_activity_top_category);

        viewPager=(QDViewPager)findViewById(R.id.viewPager);
        
        if (loadingDialog == null) {
        	loadingDialog = new LoadingDialog (this, R.style.loadingDialog);
        }
        loadingDialog.setMessage("");

        viewPager.setOnPageChangeListener(new ViewPagerListener(this));
        // The list must exist before page 0 is added here and before initTabs appends the pages
        // for later tabs.
        categoryViews = new ArrayList();

        //init view
        categoryTabView = new CategoryTabView(BookStore_SiteType_Activity.this, viewPager);
        categoryViews.add(categoryTabView);
        
        // The listener and the pager adapter are in place before refresh is called.
        categoryTabView.tabSwitchListener = new TabSwitchListener(this);
        
        pagerAdapter = new CategoryPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        
        categoryTabView.refresh();
    }

    public final void selectTab(int idx){
    	// Scrolls the strip first, then moves the pager to the same index with animation; does
    	// nothing before viewPager is set.
    	if(viewPager!=null){
        	scrollToTab(idx);
    		viewPager.setCurrentItem(idx,true);
    	}
    }

    public final void scrollToTab(int idx){
    	if(tabContainer!=null){
    		// Works only when the strip has more than one item, so with a single tab neither
    		// currentTabId nor the tracking event changes.
    		if(tabContainer==null
    				|| (tabContainer!=null
    					&& tabContainer.getChildCount()>1)){
		      	LinearLayout clickItem;
		    	if(tabContainer!=null){
		    		// idx must be a valid child index; otherwise getChildAt gives null and the
		    		// next call fails.
		    		clickItem = (LinearLayout)tabContainer.getChildAt(idx);
		    		final View textItem = clickItem.getChildAt(0);
		    		currentTabId = ((TabTag)textItem.getTag()).tabId;
        			for(int i=0;i<tabContainer.getChildCount();i++){
        				clickItem = (LinearLayout)tabContainer.getChildAt(i);
		    			final View textItem2 = clickItem.getChildAt(0);
        				if(i==idx){
	        				// Scrolls so the chosen item's left edge sits 100 px from the strip's
	        				// left: left 250 gives scrollX 150, and left 60 gives -40, clamped to
	        				// 0.
	        				int scrollX = clickItem.getLeft()-100;
	        				if(scrollX<0)
	        					scrollX = 0;
	        				tabScroll.smoothScrollTo(scrollX, 0);
        				}
        			}
		    	}
				trackEvent("BookStore_SiteType", String.valueOf(ccid), "", String.valueOf(idx), "", StatConfig.pageKey);
    		}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; every other key returns false without passing to super.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
        	finish();
        	return true;
        }
        return false;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Logger.log("----------onRestart---------BookStore_SiteType_Activity");
    }
}
