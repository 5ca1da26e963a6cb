/*
 * Shows search results for the keyword in the SEARCH extra, with a header quoting the keyword and
 * an empty-state panel. onCreate reuses a retained SearchStore or creates one and binds a
 * BookListAdapter to its items. Unlike the other list pages, it sends message 1 to its
 * CallbackHandler from onCreate itself when the store is empty, so nothing further starts on
 * resume. A SearchCallback sits behind the handler, and static accessors expose the keyword, page
 * counter, store, adapter and empty views to code that holds an instance.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.DensityUtil;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.ApiClient;
import unnamed.CallbackHandler;
import unnamed.EmptyResetClickListener;
import unnamed.SearchCallback;
import unnamed.SearchStore;

public class PageOneSearch extends LoadableListActivity {

	private ApiClient manager;
	private SearchStore store;
	private ListView listView;
	/**
	 * Empty-state views: showEmptyView makes the panel visible, and the reset image gets an
	 * EmptyResetClickListener.
	 */
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private ImageView emptyReset;
	private TextView emptyText;
	private BookListAdapter adapter;
	private CallbackHandler handler;
	private int page;
	private String searchKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.searchKeyword = bundle.getString("SEARCH");
		}
		else {
			finish();
		}

		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new SearchCallback(this));
		Object storeObject = getLastNonConfigurationInstance();
		if (storeObject != null && storeObject instanceof SearchStore) {
			store = (SearchStore) storeObject;
		} else {
			store = new SearchStore(this);
		}

		titleView.setVisibility(View.GONE);
		listView = this.getListView();
		// The empty panel views are looked up once here and reused by showEmptyView and
		// getEmptyText.
		emptyLayout = (LinearLayout) findViewById(R.id.empty_show);
		emptyImage = (ImageView) findViewById(R.id.empty_img_show);
		emptyReset = (ImageView) findViewById(R.id.empty_reset);
		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyReset.setOnClickListener(new EmptyResetClickListener(this));
		addListHeader(listView, "\"" + searchKeyword + "\"" + " 的搜索结果");
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new BookListAdapter(this, handler);
		adapter.setItems(store.getItems());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(true);
		adapter.setLoadState(false, true);
		// Loading starts in onCreate, so it runs once per instance; a retained store that already
		// has items skips it.
		if (this.store.getItems().size() == 0) {
			handler.sendEmptyMessage(1);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a finishing activity releases the store; on a configuration change the store is
		// passed on instead.
		if (isFinishing()) {
			this.store.release();
		}
	}

	/**
	 * onResume does no tracking or loading here, unlike the comment and recommendation pages.
	 */
	public void onResume() {
		super.onResume();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		store.setActivity((PageOneSearch) null);
		return store;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public static CallbackHandler getHandler(PageOneSearch pageSearch) {
		return pageSearch.handler;
	}

	public static SearchStore getStore(PageOneSearch pageSearch) {
		return pageSearch.store;
	}

	/**
	 * Returns the current page and then increments it: 0 gives 0 and leaves 1.
	 */
	public static int nextPage(PageOneSearch pageSearch) {
		return pageSearch.page++;
	}

	public static String getSearchKeyword(PageOneSearch pageSearch) {
		return pageSearch.searchKeyword;
	}

	public static int getPage(PageOneSearch pageSearch) {
		return pageSearch.page;
	}

	public static ApiClient getManager(PageOneSearch pageSearch) {
		return pageSearch.manager;
	}

	public static BookListAdapter getAdapter(PageOneSearch pageSearch) {
		return pageSearch.adapter;
	}

	public static void showEmptyView(PageOneSearch pageSearch) {
		// Shows the panel and sets its image to ic_net_error; the text is left to whoever calls
		// getEmptyText.
		pageSearch.emptyLayout.setVisibility(View.VISIBLE);
		pageSearch.emptyImage.setBackgroundResource(R.drawable.ic_net_error);
	}

	public static TextView getEmptyText(PageOneSearch pageSearch) {
		return pageSearch.emptyText;
	}

	public static ListView getListViewOf(PageOneSearch pageSearch) {
		return pageSearch.listView;
	}

	@Override
	public final boolean isDataEmpty() {
		return DensityUtil.isEmpty(store.getItems());
	}
}
