/*
 * Shows the famous-author navigation list, with the same create, retain and resume flow as the
 * other list pages, using a RecommendPageData and a RecommendHandlerCallback. Its options menu
 * depends on the showAccountMenu flag and can combine list actions with account, about and exit
 * entries. onResume sends message 1 for an empty list as well as a null one. A selected index can
 * be stored from outside through a static setter.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.DensityUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import unnamed.ApiClient;
import unnamed.AppUtils;
import com.quararex.cloudary.basetype.UserAccount;
import unnamed.CallbackHandler;
import unnamed.PageTracker;
import unnamed.RecommendHandlerCallback;
import unnamed.RecommendListAdapter;
import unnamed.RecommendPageData;

/**
 * 名家导航
 * 
 */
public class PageFamousRecommend extends LoadableListActivity {

	/** 名家导航适配器 */
	private RecommendListAdapter adapter;
	/**
	 * Chooses which of the two menu sets onCreateOptionsMenu builds; false gives update, shelf and
	 * search.
	 */
	private boolean showAccountMenu  = false;
	
	/** 名家导航ListView */
	private ListView listView;
	/** 名家导航数据缓存 */
	private RecommendPageData pageData;
	
	/** 数据请求API */
	private ApiClient manager;
	/** Handler */
	private CallbackHandler handler;

	/** 选中名家索引*/
	private int selectedIndex;

	/**
	 * Stores the index on the given page and returns it unchanged.
	 */
	public static int setSelectedIndex(PageFamousRecommend page,int selectedIndex){
		page.selectedIndex=selectedIndex;
		return selectedIndex;
	}
	public static RecommendPageData getPageData(PageFamousRecommend page){
		return page.pageData;
	}
	public static CallbackHandler getHandler(PageFamousRecommend page) {
		return page.handler;
	}
	public static ApiClient getManager(PageFamousRecommend page){
		return page.manager;
	}
	/**
	 * Items are bound only when non-null and non-empty; otherwise the new adapter is left
	 * unattached.
	 */
	private void initList() {
		titleView.setText(R.string.famous_navigate);
		
		listView = getListView();
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new RecommendListAdapter(this, handler);
		if (pageData.getItems() != null && pageData.getItems().size() > 0) {
			adapter.setItems(pageData.getItems());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSmoothScrollbarEnabled(true);
		}
	}

	public static void reloadList(PageFamousRecommend pageFamousRecommend) {
		pageFamousRecommend.initList();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new RecommendHandlerCallback(this));
		
		Object retained = getLastNonConfigurationInstance();
		// A retained RecommendPageData is reattached to this instance; any other retained value
		// leads to a fresh one.
		if(retained != null && retained instanceof RecommendPageData 
			){
			pageData = (RecommendPageData)retained;
			pageData.setActivity(this);
		}else{
			pageData = new RecommendPageData(this);
		}
		initList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// With the flag set the menu holds search, account, about and exit; otherwise update,
		// shelf and search. Search uses id 7 in both sets.
		if(showAccountMenu){
			menu.add(Menu.NONE, 7, 1, R.string.menu_cloudary_search)
			.setIcon(R.drawable.icon_menu_serach);
			menu.add(Menu.NONE, 3, 2, R.string.menu_user_count)
				.setIcon(R.drawable.icon_menu_usercount);
			menu.add(Menu.NONE, 4, 3, R.string.menu_about)
				.setIcon(R.drawable.icon_menu_about);
			menu.add(Menu.NONE, 2, 4, R.string.menu_exit)
				.setIcon(R.drawable.icon_menu_exit);
		}else{
			menu.add(Menu.NONE, 1, 2, R.string.common_update)
				.setIcon(R.drawable.icon_menu_update);
			menu.add(Menu.NONE, 5, 3, R.string.menu_go_shelf)
				.setIcon(R.drawable.icon_menu_shelf);
			menu.add(Menu.NONE, 7, 4, R.string.menu_cloudary_search)
				.setIcon(R.drawable.icon_menu_serach);
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case 1:
			// Update sends message 2 here, not the message 1 that onResume sends.
			handler.sendEmptyMessage(2);
			handled = true;
			break;
		case 5:
			// SINGLE_TOP with CLEAR_TOP returns to an existing TabHostActivity instead of stacking
			// another one.
			Intent shelfIntent = new Intent(this, TabHostActivity.class);
			shelfIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			shelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(shelfIntent);
			handled = true;
			break;
		case 7:
			startActivity(new Intent(this, PageSearch.class));
			handled = true;
			break;
		case 3:	
			// The account item opens the login page when no user is logged in, otherwise the user
			// info page.
			if (!UserAccount.isLoggedIn()) {
				startActivity(new Intent(this, PageLogin.class));
			} else {
				startActivity(new Intent(this, PageUserInfo.class));
			}
			handled = true;
			break;
		case 4:	
			AppUtils.showMessageDialog(this,
					getString(R.string.string_public_right), 
					getString(R.string.string_public_right_content));				
			handled = true;
			break;
		// Exit leaves shutting the app down entirely to AppUtils.exitApp.
		case 2:
			AppUtils.exitApp(this);
			handled = true;
			break;
		}
		
		// Handled ids return true; any other id goes to the superclass.
		return handled ? handled : super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// Data is released only on a real finish, not when the page is paused for a configuration
		// change.
		if (isFinishing()){
			pageData.release();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		// Trace: null items send message 1; an empty list sends message 1 and then also finishes
		// the page; a list of five items does neither.
		if (pageData.getItems() == null || pageData.getItems().size()==0) {
			handler.sendEmptyMessage(1);
		}
		if(pageData.getItems() != null && pageData.getItems().size() == 0){
			finish();
		}
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Drops the activity reference so the retained data does not hold the old instance;
		// onCreate sets it again.
		pageData.setActivity((PageFamousRecommend)null);
		return pageData;
	}

	@Override
	public final boolean isDataEmpty() {
		// Emptiness comes from DensityUtil.isEmpty on the cached list that onResume also checks.
		return DensityUtil.isEmpty(pageData.getItems());
	}
}
