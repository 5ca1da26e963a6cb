/*
 * Shows a paged book list for one category, chosen by the CATEGORYLISTID, CATEGORYLISTNAME and
 * orderid extras. The list data lives in a CategoryListModel that survives configuration changes
 * through onRetainNonConfigurationInstance and getLastNonConfigurationInstance. Load and refresh
 * requests go as messages to a CallbackHandler wrapped around PageOneCategoryHandler. The
 * ImageLoader given to the adapter is started in onCreate and onRestart and stopped in onStop.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import unnamed.StatPreference;

//由大分类查找分类列表
public class PageOneCategory extends LoadableListActivity {
	unnamed.CallbackHandler handler;
	CategoryListModel retainedData;
	ListView listView2;
	unnamed.LoadMoreBookListAdapter adapter;
	int pageIndex;
	unnamed.ImageLoader loader;
	int orderId;
	private unnamed.ResourceManager cacheManager;
	boolean loadingMore;

	/**
	 * 让列表回到顶部
	 */
	static void scrollToTop(PageOneCategory category) {
		// Toggling stackFromBottom on and then off makes the ListView lay out again from its first
		// item; the first call is skipped when it is already on.
		if (!category.listView2.isStackFromBottom()) {
			category.listView2.setStackFromBottom(true);
		}
		category.listView2.setStackFromBottom(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle i = getIntent().getExtras();
		if (i != null) {
			// Missing extras finish the activity; missing keys fall back to -1 for both ids.
			categoryId = i.getInt("CATEGORYLISTID", -1);
			categoryName = i
					.getString("CATEGORYLISTNAME");
			orderId = i.getInt("orderid", -1);
		} else {
			finish();
		}
		loader = new unnamed.ImageLoader(this);
		loader.setConfig(unnamed.ClientConfig.create(this, "test"));
		loader.start();
		cacheManager = unnamed.ResourceManager.getInstance();
		handler = new unnamed.CallbackHandler(new PageOneCategoryHandler(this));
		Object object = getLastNonConfigurationInstance();
		// A model handed over from the previous instance is reused, so its items fill the adapter
		// straight away; otherwise a new empty model is created.
		if (object != null && object instanceof CategoryListModel) {
			retainedData = (CategoryListModel) object;
		} else {
			retainedData = new CategoryListModel(this);
		}
		listView2 = getListView();
		setTitleText(categoryName);
		setBackMode(true);
		adapter = new unnamed.LoadMoreBookListAdapter(this, handler, loader);
		adapter.setItems(retainedData.getItems());
		adapter.notifyDataSetChanged();
		listView2.setAdapter(adapter);
		listView2.setSmoothScrollbarEnabled(true);
		adapter.setLoading(true);
		startLoading();
		listView2.setOnScrollListener(new CategoryScrollListener(this));

		String orderName = "";
		// Only order ids 1, 3 and 4 get a label for the statistics record; any other value,
		// including the -1 default, sends an empty order name.
		switch (orderId) {
		case 1:
			orderName = getString(R.string.category_order_salesvolume);
			break;
		case 3:
			orderName = getString(R.string.category_order_addshelfcount);
			break;
		case 4:
			orderName = getString(R.string.category_order_time);
			break;
		default:
			break;
		}
		long lTime = System.currentTimeMillis();
		String sTime = lTime + "";
		StatPreference.getInstance().recordBrowseRequest("10", null, null, "25",
				null, sTime, null, null, categoryName,
				orderName, null);
	}
	
	
	
	int categoryId;
	private String categoryName;

	@Override
	protected final boolean usesPopupMenu() {
		return true;
	}
	


	@Override
	protected final boolean onPopupRefresh() {
		// 0x1f4 is 500, the same message the refresh menu item sends.
		handler.sendEmptyMessage(0x1f4);
		return true;
	}

	@Override
	public final boolean isDataEmpty() {
		return com.quararex.cloudary.util.DensityUtil.isEmpty(retainedData);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume with no items in the model sends handler message 1.
		if (retainedData.getItems().size() == 0) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending loads are cancelled only when the activity is finishing, not on a plain pause.
		if (isFinishing()) {
			retainedData.cancelLoad();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (loader != null) {
			loader.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (loader != null) {
			loader.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The running load task is cancelled before the model is handed over; the next instance
		// reads the model back in onCreate.
		retainedData.cancelLoadTask();
		return retainedData;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 7: // Search
			Intent searchIntent = new Intent(this, PageSearch.class);
			startActivity(searchIntent);
			break;

		case 1: // refresh
			handler.sendEmptyMessage(500);
			break;

		case 5:// settings
			openHelperPage(this);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
