/*
 * Shows a set of paged tabs loaded from one network call. onCreate reads the source extra, builds
 * the request URL with buildUrl and sends it. ResultListener moves the reply onto the UI thread,
 * stores it in responseJson and hands it to loadTabs, which fills tabs, builds title views into
 * titleHolders when there are two or more tabs, and then calls bindTabs to create one TabPageView
 * per tab. Index i means the same tab in tabs, titleHolders and tabViews. Title taps go through
 * selectTab and swipes through onPageSelected, so either way the highlighted title follows the
 * page.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.view.TabPageView;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompositeSpecialActivity extends BaseActivity{
	
	/**
	 * Holds the ResultListener created in onCreate. The same instance is given to both the main
	 * request and the awards popup.
	 */
	private ResponseListener settingsStore;
	private Context context;
	private LinearLayout loadingBar;
	
	private QDViewPager viewPager;
	private TextView backButton;
	
	/**
	 * Parsed TabItem entries in reply order. Entry i here is page i in tabViews and title i in
	 * titleHolders.
	 */
	private List tabs = new ArrayList();
	/**
	 * Holds one TabPageView per entry of tabs. bindTabs creates them and TabPageAdapter serves
	 * them.
	 */
	private List tabViews = new ArrayList();
	
	private LayoutInflater inflater;

	private CheckAwardsPopup awardsPopup;
	/**
	 * Holds the last parsed reply. It is set before loadTabs runs, because bindTabs reads it to
	 * fill the first page.
	 */
	private JSONObject responseJson;
	
	private HorizontalScrollView scrollView;
	private LinearLayout topCategoryLayout;
	/**
	 * Filled only when loadTabs sees two or more tabs. With one tab it stays empty and
	 * highlightTab does nothing.
	 */
	private List titleHolders = new ArrayList();
	
	private int selectedTextColor;
	private int normalTextColor;
	
	public String groupName;
	
	/**
	 * The value "nvSheng" changes the URL, the back button text and where the tabs are read from
	 * in the reply.
	 */
	public String fromSource = "";
	private String sid = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// requestFeature must come before setContentView, or the window refuses it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.composite_special_layout);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		context = this;
		
		selectedTextColor = getResources().getColor(R.color.btn_black);
	    normalTextColor = getResources().getColor(R.color.bst_top_text);
		
	    try{
	    	// If the extra is absent, fromSource keeps its initial value and buildUrl takes the
	    	// composite branch.
	    	String source = getIntent().getStringExtra("fromSouce");
	    	if (source != null) {
	    		fromSource = source;
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    
		// Must run before the listeners below are attached, because it looks up backButton and
		// viewPager. fromSource is already set here, so the back label can depend on it.
		initView(null);
		
		backButton.setOnClickListener(new BackClickListener(this));
		
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		settingsStore = new ResultListener(this);
		
		 String url = buildUrl();
		 
		 // The popup gets the same URL, listener and loading bar as the main request. It is used
		 // later, when a reply carries BuyTicketRewards.
		 if (awardsPopup == null) {
				awardsPopup = new CheckAwardsPopup(buildUrl(), settingsStore, loadingBar);
			}
		 
		// The reply arrives through ResultListener, which switches to the UI thread before
		// touching any views.
		NetworkRequest.requestAsync(url, settingsStore, false);
	}
	
	private String buildUrl(){
		String url = "";
		 // For example, "nvSheng" with sid "1" fills the template with 1, 0 and 2. Any other
		 // source asks the composite URL for page 1 with 20 items and tId 0.
		 if(fromSource.equals("nvSheng")){
			 url = String.format(UrlConstants.NVSHENG_TAB_URL, sid, 0, 2);
		 }else{
			 url = UrlConstants.COMPOSITE_SPECIAL_URL + "?tId=0&pageSize=20&PageIndex=1&sid=1";
		 }
		 
		 return url;
	}

	public void initView(View view) {
		this.scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		// The category strip is looked up inside the scroll view, not in the whole window.
		this.topCategoryLayout = (LinearLayout)scrollView.findViewById(R.id.booksview_activity_top_category);
		
		this.viewPager = (QDViewPager) findViewById(R.id.viewPager);
		this.loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
		this.backButton = (TextView) findViewById(R.id.btnBack);
		
		if(fromSource.equals("nvSheng")){
			backButton.setText(getString(R.string.nvsheng));
		}
	}
	
	private void loadTabs(JSONObject responseObject) {
		try {
			// groupName is set only for the nvSheng source and only when the key is present;
			// otherwise it stays null.
			if(fromSource.equals("nvSheng") && responseObject.has("TabsGroupName")){
				groupName = responseObject.optString("TabsGroupName");
			}
			
			// If Tabs is absent, the loop throws and the catch below logs it, so bindTabs is not
			// reached.
			JSONArray tabArray = responseObject.optJSONArray("Tabs");
			for (int i = 0; i < tabArray.length(); i++) {
				JSONObject tabJson = tabArray.optJSONObject(i);
				TabItem tabItem = new TabItem(this);
				tabItem.current = tabJson.optString("Current");
				tabItem.tabId = tabJson.optInt("TabId");
				tabItem.name = tabJson.optString("Name");
				tabs.add(tabItem);
			}
			
			// The title strip appears only for two or more tabs. A single tab hides it but still
			// gets its page in bindTabs.
			if(tabs != null && tabs.size() > 1){
				scrollView.setVisibility(View.VISIBLE);
				
				topCategoryLayout.removeAllViews();
				LinearLayout.LayoutParams terParams = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.MATCH_PARENT);
				terParams.weight = 1;
				for(int i =0; i<tabs.size(); i++){
					TabItem item = (TabItem)tabs.get(i);
					
					LinearLayout parentLayout = (LinearLayout) inflater.inflate(
							R.layout.bookstore_paihang_titleitem,
			                null);
					// Zero width with weight 1 makes the titles share the strip equally. For
					// example, four tabs each get a quarter.
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
					        LinearLayout.LayoutParams.MATCH_PARENT);
					itemParams.weight = 1;
					
					TextView titleTv = (TextView) parentLayout.findViewById(R.id.group_title);
					ImageView lineView = (ImageView) parentLayout.findViewById(R.id.imgLine);
					
					TitleHolder holder = new TitleHolder(this);
	                holder.titleView = titleTv;
	                holder.lineView = lineView;
	                // This index is what a tap later passes to selectTab as the page number.
	                holder.index = i;
	                
	                titleHolders.add(holder);
					
					titleTv.setText(item.name);
					
					// Storing the holder in the view tag lets TitleClickListener read the index
					// straight from the clicked view.
					titleTv.setTag(holder);
					titleTv.setOnClickListener(new TitleClickListener(this));
					
					 topCategoryLayout.addView(parentLayout, itemParams);
					 
					 // The first title starts highlighted because the pager opens on page 0. The
					 // other titles only have their line hidden and keep the layout's text color
					 // until highlightTab runs.
					 if (i == 0) {
				            parentLayout.findViewById(R.id.imgLine).setVisibility(View.VISIBLE);
				            
				            ((TextView) parentLayout.findViewById(R.id.group_title))
				                    .setTextColor(selectedTextColor);
				        } else {
				        	parentLayout.findViewById(R.id.imgLine).setVisibility(View.INVISIBLE);
				        }
				}
			}else{
				scrollView.setVisibility(View.GONE);
			}
			
			bindTabs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class TitleClickListener implements OnClickListener{
		private CompositeSpecialActivity activity;
		
		TitleClickListener(CompositeSpecialActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Every title view got its TitleHolder tag in loadTabs.
			TitleHolder holder = (TitleHolder) v.getTag();

            selectTab(holder.index);
			
		}
		
	}
	
	private void bindTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			// Each page is tagged with the TabItem at the same index.
			TabPageView view = new TabPageView(context, viewPager);
			view.setTag(tabs.get(i));
			tabViews.add(view);
		}
		
		TabPageAdapter adapter = new TabPageAdapter();
		
		// For nvSheng, the first page gets the ExtendTabs array and then the whole reply. Only
		// page 0 is filled here.
		if(fromSource.equals("nvSheng") && responseJson.has("ExtendTabs")){
			((TabPageView) tabViews.get(0)).setData(responseJson.optJSONArray("ExtendTabs"));
		}
		((TabPageView) tabViews.get(0)).setData(responseJson);
		// The adapter is set last, after tabViews is complete, since getCount reads its size.
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * 切换到指定页并高亮对应标题
	 */
	private void selectTab(int index) {
		if (viewPager != null) {
			// The animated scroll can also fire onPageSelected, which calls highlightTab again
			// with the same index.
			viewPager.setCurrentItem(index, true);
			highlightTab(index);
		}
	}
	
	/**
	 * Gives callers that hold only an activity reference a way to reach the private highlightTab.
	 */
	static void highlightTabFrom(CompositeSpecialActivity activity, int index) {
		activity.highlightTab(index);
	}

	/**
	 * 设置标题高亮显示
	 */
	private void highlightTab(int index) {
		// Every title is reset on each call. Exactly one is highlighted when index is in range,
		// and none when it is not.
		for (int i = 0; i < titleHolders.size(); i++) {
			if (i == index) {
				((TitleHolder) titleHolders.get(i)).lineView
						.setVisibility(View.VISIBLE);
				((TitleHolder) titleHolders.get(i)).titleView
						.setTextColor(selectedTextColor);
			} else {
				((TitleHolder) titleHolders.get(i)).lineView
						.setVisibility(View.INVISIBLE);
				((TitleHolder) titleHolders.get(i)).titleView
						.setTextColor(normalTextColor);
			}
		}
	}
	
	private class ResultListener implements ResponseListener{
		private CompositeSpecialActivity activity;
		private ResultListener(CompositeSpecialActivity activity){
			this.activity = activity;
		}

		@Override
		public void execute(Object response) {
			// A null response takes the same path as an error.
			onPostResult(response == null ? null : response.toString());
		}

		@Override
		public void onError(String message) {
			// Errors still go through onPostResult, so the loading bar gets hidden.
			onPostResult(null);
		}
		
		public void onPostResult(String result) {
			// The listener may be called off the UI thread, but the views below must only be
			// touched on it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The bar is hidden before the null check, so a failed request does not leave
					// it showing.
					loadingBar.setVisibility(View.GONE);
					if (result == null) {
						return;
					}
					
					try {
						JSONObject dataItem = new JSONObject(result);
						
						responseJson = dataItem;
						
						// A missing Result key reads as 0 and counts as success.
						int resultCode = dataItem.optInt("Result");
						
						if (resultCode == 0) {
							if (dataItem != null) {
								if (!dataItem.isNull("BuyTicketRewards")) {
									awardsPopup.getAwardsPopupWindow(dataItem.optJSONObject("BuyTicketRewards"));
								}
								if (fromSource.equals("nvSheng")){
									// For nvSheng, the tabs are under Data2. Without Data2, no
									// titles are built and bindTabs runs with whatever tabs
									// already holds.
									if(dataItem.has("Data2")){
										loadTabs(dataItem.optJSONObject("Data2"));
									}else{
										scrollView.setVisibility(View.GONE);
										bindTabs();
									}
								}else{
									loadTabs(dataItem);
								}
							}
						}else
							showError(dataItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
	
	class BackClickListener implements OnClickListener{
		private CompositeSpecialActivity activity;
		
		BackClickListener(CompositeSpecialActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// This calls finish on the enclosing activity, because the listener is an inner class.
			finish();
			
		}
		
	}
	
	private class PageChangeListener implements OnPageChangeListener {
		private CompositeSpecialActivity activity;
		
		PageChangeListener(CompositeSpecialActivity activity){
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Keeps the title strip in step when the user swipes instead of tapping a title.
			highlightTab(position);
		}
		
	}

	/**
	 * 适配器类
	 */
	private class TabPageAdapter extends PagerAdapter {
		public TabPageAdapter() {
		}

		@Override
		public int getCount() {
			return tabViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabPageView view = (TabPageView) tabViews.get(position);
			// A view can have only one parent, so a page still attached from earlier is detached
			// before being added again.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached here. It stays in tabViews and is reused when the page
			// comes back.
			container.removeView((View) object);
		}
	}
	
}
