/*
 * Shows the category list with the same lifecycle as the other list pages. onCreate wires the
 * shared ApiClient and a CallbackHandler around a CategoryHandlerCallback, reuses a retained
 * CategoryPageData or creates one, and binds its items through initList. onResume sends message 1
 * to the handler while no items exist and finishes on an empty list. Of its six menu entries, only
 * search and exit have their own branch.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.DensityUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import unnamed.ApiClient;
import unnamed.CategoryHandlerCallback;
import unnamed.CategoryListAdapter;
import unnamed.CategoryPageData;
import unnamed.ConfirmDialog;
import unnamed.ExitCancelListener;
import unnamed.ExitConfirmListener;
import unnamed.CallbackHandler;

/**
 * 分类列表
 * 
 */
public class PageCategory extends LoadableListActivity {

	/** 分类列表适配器 */
	private CategoryListAdapter adapter;
	
	/** 分类ListView */
	private ListView listView;
	/** 分类数据缓存 */
	private CategoryPageData pageData;
	
	/** 数据请求API */
	private ApiClient manager;
	/** Handler */
	private CallbackHandler handler;

	public static CategoryPageData getPageData(PageCategory page){
		return page.pageData;
	}
	public static CallbackHandler getHandler(PageCategory page) {
		return page.handler;
	}
	public static ApiClient getManager(PageCategory page){
		return page.manager;
	}
	/**
	 * Binds the cached items to a new CategoryListAdapter only when the list is non-null and
	 * non-empty.
	 */
	private void initList() {
		titleView.setText(R.string.title_category);
		
		listView = getListView();
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new CategoryListAdapter(this, handler);
		if (pageData.getItems() != null && pageData.getItems().size() > 0) {
			adapter.setItems(pageData.getItems());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSmoothScrollbarEnabled(true);
		}
	}
	public static void reloadList(PageCategory pageCategory) {
		pageCategory.initList();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new CategoryHandlerCallback(this));
		
		// instanceof already rejects null, so any other retained object falls through to a fresh
		// CategoryPageData.
		Object retained = getLastNonConfigurationInstance();
		if(retained != null && retained instanceof CategoryPageData 
			){
			pageData = (CategoryPageData)retained;
			pageData.setActivity(this);
		}else{
			pageData = new CategoryPageData(this);
		}
		initList();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 6 take orders 0 to 5; ids 1, 2, 5 and 6 reach no case in onOptionsItemSelected
		// and go straight to the superclass.
		menu.add(Menu.NONE, 1, 0, R.string.menu_pageCategory_user);
		menu.add(Menu.NONE, 2, 1, R.string.menu_pageCategory_balance);
		menu.add(Menu.NONE, 3, 2, R.string.menu_pageCategory_exit);
		menu.add(Menu.NONE, 4, 3, R.string.menu_pageCategory_search);
		menu.add(Menu.NONE, 5, 4, R.string.menu_pageCategory_order);
		menu.add(Menu.NONE, 6, 5, R.string.menu_pageCategory_update);
		// Returns the superclass result instead of true, so whether the menu is shown depends on
		// the parent's answer.
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case 4:		
			intent = new Intent();
			intent.setClass(this,PageSearch.class);
			startActivity(intent);
			break;
		case 3:		
			// Exit builds a confirm dialog with a title and message, and gives its positive and
			// negative buttons an ExitConfirmListener and an ExitCancelListener; the cancel
			// listener also receives the dialog itself.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle(getString(R.string.dlg_txt_title));
			dialog.setMessage(getString(R.string.dlg_txt_exit));
			
			ExitConfirmListener confirmListener = new ExitConfirmListener(this);
			ExitCancelListener cancelListener = new ExitCancelListener(this,dialog);
			
			dialog.setPositiveButton(getString(R.string.dlg_txt_sure),
					confirmListener);
			dialog.setNegativeButton(getString(R.string.dlg_txt_cancel),
					cancelListener);
			break;
		}
		// Every branch, handled or not, ends by returning the superclass result.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Data is released only on a real finish, so a configuration change keeps it for the
		// retained instance.
		if (isFinishing()){
			pageData.release();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// A null list means nothing is cached yet and triggers message 1; a non-null empty list
		// closes the page instead.
		if (pageData.getItems() == null) {
			handler.sendEmptyMessage(1);
		}
		if(pageData.getItems() != null && pageData.getItems().size() == 0){
			finish();
		}
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Drops the activity reference before the data outlives this instance; onCreate reattaches
		// it.
		pageData.setActivity((PageCategory)null);
		return pageData;
	}

	@Override
	public final boolean isDataEmpty() {
		// Emptiness comes from DensityUtil.isEmpty on the same cached list that onResume checks.
		return DensityUtil.isEmpty(pageData.getItems());
	}
}
