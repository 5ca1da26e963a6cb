/*
 * Shows the ranking list on a list screen built on LoadableListActivity. onCreate gets the shared
 * ApiClient, wraps a TopHandlerCallback for this page in a CallbackHandler, and either takes back
 * a TopPageData retained across a configuration change or makes a new one. initList then binds
 * whatever items that data holds. onResume sends message 1 while no items exist and closes the
 * page on an empty list, and static accessors let other classes reach the page's private data,
 * handler and client.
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
import unnamed.CallbackHandler;
import unnamed.PageTracker;
import unnamed.TopHandlerCallback;
import unnamed.TopListAdapter;
import unnamed.TopPageData;

/**
 * 排行榜列表
 * 
 */
public class PageAllTop extends LoadableListActivity {

	/** 排行榜列表适配器 */
	private TopListAdapter adapter;
	
	/** 排行榜ListView */
	private ListView listView;
	/** 排行榜数据缓存 */
	private TopPageData pageData;
	
	/** 数据请求API */
	private ApiClient manager;
	/** Handler */
	private CallbackHandler handler;

	/**
	 * Static accessors give code outside this class read access to the private fields of a given
	 * page.
	 */
	public static TopPageData getPageData(PageAllTop page){
		return page.pageData;
	}
	public static CallbackHandler getHandler(PageAllTop page) {
		return page.handler;
	}
	public static ApiClient getManager(PageAllTop page){
		return page.manager;
	}
	/**
	 * A new adapter is built on every call but is attached only when items exist; with null or
	 * empty items the list view gets no fresh adapter.
	 */
	private void initList() {
		titleView.setText(R.string.all_top_list);
		
		listView = getListView();
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new TopListAdapter(this, handler);
		if (pageData.getItems() != null && pageData.getItems().size() > 0) {
			adapter.setItems(pageData.getItems());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSmoothScrollbarEnabled(true);
		}
	}
	/**
	 * Static entry that reruns initList on the given page, rebinding whatever items its data holds
	 * now.
	 */
	public static void reloadList(PageAllTop pageAllTop) {
		pageAllTop.initList();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new TopHandlerCallback(this));
		
		// A retained TopPageData is reattached to this new instance, because
		// onRetainNonConfigurationInstance detached it from the previous one.
		Object retained = getLastNonConfigurationInstance();
		if(retained != null && retained instanceof TopPageData 
			){
			pageData = (TopPageData)retained;
			pageData.setActivity(this);
		}else{
			pageData = new TopPageData(this);
		}
		initList();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Ids 1, 5 and 7 are the ones matched in onOptionsItemSelected; the third argument sets
		// their order in the menu.
		menu.add(Menu.NONE, 1, 2, R.string.common_update)
			.setIcon(R.drawable.icon_menu_update);
		menu.add(Menu.NONE, 5, 3, R.string.menu_go_shelf)
			.setIcon(R.drawable.icon_menu_shelf);
		menu.add(Menu.NONE, 7, 4, R.string.menu_cloudary_search)
			.setIcon(R.drawable.icon_menu_serach);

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
			// Update only posts message 500 to the handler; no reload happens in this method.
			handler.sendEmptyMessage(500);
			handled = true;
			break;
		case 5:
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
		}
		
		// Returns true for the three handled ids and passes any other id to the superclass.
		return handled ? handled : super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// Data is released only when the page is really closing, so a pause before a configuration
		// change keeps it for the retained instance.
		if (isFinishing()){
			pageData.release();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		// Trace: null items send message 1; an empty list finishes the page; a list of three items
		// does neither.
		if (pageData.getItems() == null) {
			handler.sendEmptyMessage(1);
		}
		if(pageData.getItems() != null && pageData.getItems().size() == 0){
			finish();
		}
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Clears the activity reference before handing the data to the framework, so the retained
		// object does not keep the old instance alive.
		pageData.setActivity((PageAllTop)null);
		return pageData;
	}

	@Override
	public final boolean isDataEmpty() {
		return DensityUtil.isEmpty(pageData.getItems());
	}
}
