/*
 * Lists the books recommended by one user, identified by the FAMOUSID extra, with the same
 * retained-store pattern as the comment page. onCreate reuses a FamousRecommendStore passed back
 * after a configuration change or makes a new one, puts a header naming the user above the list,
 * and binds a BookListAdapter to the store's items. Loading is driven by messages sent to a
 * CallbackHandler that wraps a FamousRecommendCallback, and onResume sends message 1 whenever the
 * store is empty. Static accessors expose the page counter, id, store, handler, adapter and list
 * to code holding an instance.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.DensityUtil;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import unnamed.ApiClient;
import unnamed.CallbackHandler;
import unnamed.FamousRecommendCallback;
import unnamed.FamousRecommendStore;
import unnamed.PageTracker;

public class PageOneFamousRecommend extends LoadableListActivity {

	private ApiClient manager;
	private FamousRecommendStore store;
	private ListView listView;
	private BookListAdapter adapter;
	private CallbackHandler handler;
	private int page;
	/**
	 * Both come from extras; the id stays a string and is read through getFamousId, while the
	 * nickname is used only in the list header.
	 */
	private String famousId;
	private String famousNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.famousNickname = bundle.getString("FAMOUSNICKNAME");
			this.famousId = bundle.getString("FAMOUSID");
		}
		else {
			finish();
		}

		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new FamousRecommendCallback(this));
		Object storeObject = getLastNonConfigurationInstance();
		// A retained store brings back the items already loaded, so the list is filled without a
		// new request.
		if (storeObject != null && storeObject instanceof FamousRecommendStore) {
			store = (FamousRecommendStore) storeObject;
		} else {
			store = new FamousRecommendStore(this);
		}
		// The usual title bar is hidden. The title goes through addListHeader instead, with the
		// nickname in quotes, and a missing nickname extra is joined in as the text null.
		titleView.setVisibility(View.GONE);
		listView = this.getListView();
		addListHeader(listView, "\"" + this.famousNickname + "\" 的推荐书目");
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new BookListAdapter(this, handler);
		adapter.setItems(store.getItems());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(true);
		// Both flags are fixed here, unlike the comment page, where the second depends on the
		// comment type.
		adapter.setLoadState(false, true);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// The store is released only when finishing, since on a configuration change it is handed
		// to the next instance instead.
		if (isFinishing()) {
			store.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		// Runs on every resume, so coming back to a page that is still empty asks for data again
		// through message 1.
		if (this.store.getItems().size() == 0) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// setActivity(null) is called on the store before it is returned for the next instance.
		this.store.setActivity((PageOneFamousRecommend) null);
		return this.store;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Unlike the comment page, these three items are always added; ids 1, 5 and 7 match the
		// cases in onOptionsItemSelected.
		menu.add(0, 1, 2, R.string.common_update).setIcon(R.drawable.icon_menu_update);
		menu.add(0, 5, 3, R.string.menu_go_shelf).setIcon(R.drawable.icon_menu_shelf);
		menu.add(0, 7, 4, R.string.menu_cloudary_search).setIcon(R.drawable.icon_menu_serach);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled;
		switch (menuItem.getItemId()) {

			case 1:
				// Item 1 sends message 500 and leaves the work to the handler's callback.
				this.handler.sendEmptyMessage(500);
				handled = true;
				break;
			case 5:
				Intent intent = new Intent(this, TabHostActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing TabHostActivity forward and closes
				// what sits above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				handled = true;
				break;

			case 7:
				Intent svIntent = new Intent(this, PageSearch.class);
				startActivity(svIntent);
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(menuItem);
				break;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public static int setPage(PageOneFamousRecommend pageFamousRecommend, int value) {
		pageFamousRecommend.page = value;
		return value;
	}

	public static FamousRecommendStore getStore(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.store;
	}

	public static CallbackHandler getHandler(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.handler;
	}

	/**
	 * Returns the page before incrementing it: with page 2 the call returns 2 and leaves 3.
	 */
	public static int nextPage(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.page++;
	}

	public static String getFamousId(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.famousId;
	}

	public static int getPage(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.page;
	}

	public static ApiClient getManager(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.manager;
	}

	public static BookListAdapter getAdapter(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.adapter;
	}

	// Toggles stack-from-bottom to force the list to lay out again.
	public static void resetScroll(PageOneFamousRecommend pageFamousRecommend) {
		// Ends with stack-from-bottom off in every case; the first call runs only when it was off.
		if (!pageFamousRecommend.listView.isStackFromBottom()) {
			pageFamousRecommend.listView.setStackFromBottom(true);
		}
		pageFamousRecommend.listView.setStackFromBottom(false);
	}

	public static ListView getListViewOf(PageOneFamousRecommend pageFamousRecommend) {
		return pageFamousRecommend.listView;
	}

	@Override
	public final boolean isDataEmpty() {
		return DensityUtil.isEmpty(store.getItems());
	}
}
