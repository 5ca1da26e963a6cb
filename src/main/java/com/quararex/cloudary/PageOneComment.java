/*
 * Shows a book's comments in a list, or one comment's detail when a positive comment id arrives in
 * the intent extras. onCreate reads the extras, reuses a retained CommentStore or makes a new one,
 * and binds a CommentAdapter to the store's items. Loading is driven by messages sent to a
 * CallbackHandler that wraps a CommentCallback. The store survives configuration changes by being
 * handed back through onRetainNonConfigurationInstance, and it is released only when the activity
 * is finishing. Static accessors expose private state such as the page counter, store, handler and
 * adapter to code that holds an instance.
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
import unnamed.CommentAdapter;
import unnamed.CommentCallback;
import com.quararex.cloudary.basetype.CommentInfo;
import unnamed.CommentStore;
import unnamed.PageTracker;

public class PageOneComment extends LoadableListActivity {

	/**
	 * Both book ids come from the BOOKRID and BOOKID extras and default to -1 when those extras
	 * are missing.
	 */
	private int bookRid;
	private int bookId;
	private String bookName;
	private ApiClient manager;
	private CommentStore store;
	private ListView listView;
	private CommentAdapter adapter;
	private CallbackHandler handler;
	/**
	 * Page counter, 0 at start as an int field, advanced by nextPage and overwritten by setPage.
	 */
	private int page;
	/**
	 * 0 when the commenttype extra is absent; it is copied to the adapter and decides the second
	 * setLoadState argument.
	 */
	private int commentType;
	/**
	 * A positive value switches the page to detail mode: a different title, a filled commentInfo
	 * and an empty options menu. 0 is the default and means list mode.
	 */
	private int commentId;
	/**
	 * Stays null unless commentId is positive.
	 */
	private CommentInfo commentInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.bookId = bundle.getInt("BOOKID", -1);
			this.bookRid = bundle.getInt("BOOKRID", -1);
			this.bookName = bundle.getString("BOOKNAME");
			this.commentType = bundle.getInt("commenttype", 0);
			this.commentId = bundle.getInt("commentid", 0);
			// Only in detail mode is the comment built from the extras; missing string extras come
			// back null, rcid falls back to 10000 and ctotalcount to 0.
			if (this.commentId > 0) {
				commentInfo = new CommentInfo();
				commentInfo.bookId = this.bookId;
				commentInfo.bookRid = this.bookRid;
				commentInfo.bookName = this.bookName;
				commentInfo.commentId = this.commentId;
				commentInfo.content = bundle.getString("cdesc");
				commentInfo.nickname = bundle.getString("cnick");
				commentInfo.createTime = bundle.getString("cpublishts");
				commentInfo.rcId = bundle.getInt("rcid", 10000);
				commentInfo.totalCount = bundle.getInt("ctotalcount", 0);
				commentInfo.title = bundle.getString("ctitle");
			}
		}
		else {
			finish();
		}

		manager = ApiClient.getInstance();
		handler = new CallbackHandler(new CommentCallback(this));
		// A store handed back after a configuration change brings its loaded items with it, so the
		// list is filled without starting over.
		Object storeObject = getLastNonConfigurationInstance();
		if (storeObject != null & storeObject instanceof CommentStore) {
			store = (CommentStore) storeObject;
		} else {
			store = new CommentStore(this);
		}
		if (commentId > 0) {
			titleView.setText(getText(R.string.user_commentdetail));
		} else {
			titleView.setText(getText(R.string.user_comment));
		}
		listView = this.getListView();
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new CommentAdapter(this, handler);
		// The adapter starts from the store's current items, which after a configuration change
		// are the retained ones.
		adapter.setItems(store.getItems());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(true);
		adapter.commentType = this.commentType;
		// The second argument is true only for comment type 0.
		adapter.setLoadState(false, (this.commentType==0)?true:false);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// isFinishing is false for a pause caused by a configuration change, so a store about to
		// be passed to the next instance is not released.
		if (isFinishing()) {
			store.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		// An empty store, as on first start, sends message 1 to the handler; a retained store with
		// items skips it.
		if (store.getItems().size() == 0) {
			handler.sendEmptyMessage(1);
		}
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Passes null to setActivity before returning the store, which the next onCreate receives
		// from getLastNonConfigurationInstance.
		store.setActivity((PageOneComment) null);
		return store;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// List mode gets three items whose ids 1, 5 and 7 match the cases in
		// onOptionsItemSelected; detail mode adds none.
		if (commentId == 0) {
			menu.add(0, 1, 2, R.string.common_update).setIcon(R.drawable.icon_menu_update);
			menu.add(0, 5, 3, R.string.menu_go_shelf).setIcon(R.drawable.icon_menu_shelf);
			menu.add(0, 7, 4, R.string.menu_cloudary_search).setIcon(R.drawable.icon_menu_serach);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled;
		switch (menuItem.getItemId()) {

			case 1:
				// Item 1 only sends message 500 to the handler and leaves the work to its
				// callback.
				handler.sendEmptyMessage(500);
				handled = true;
				break;

			case 5:
				Intent intent = new Intent(this, TabHostActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing TabHostActivity forward and closes
				// the activities above it, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				handled = true;
				break;

			case 7:
				Intent svIntent2 = new Intent(this, PageSearch.class);
				startActivity(svIntent2);
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}

	/**
	 * Returns the value it stores, so a caller can assign and use it in one expression.
	 */
	public static int setPage(PageOneComment pageComment, int value) {
		pageComment.page = value;
		return value;
	}

	public static CommentStore getStore(PageOneComment pageComment) {
		return pageComment.store;
	}

	public static CallbackHandler getHandler(PageOneComment pageComment) {
		return pageComment.handler;
	}

	public static int getCommentType(PageOneComment pageComment) {
		return pageComment.commentType;
	}

	/**
	 * Post-increment: returns the current page and then advances it, so with page 0 the call
	 * returns 0 and leaves page at 1.
	 */
	public static int nextPage(PageOneComment pageComment) {
		return pageComment.page++;
	}

	public static int getBookRid(PageOneComment pageComment) {
		return pageComment.bookRid;
	}

	public static int getBookId(PageOneComment pageComment) {
		return pageComment.bookId;
	}

	public static int getPage(PageOneComment pageComment) {
		return pageComment.page;
	}

	public static ApiClient getManager(PageOneComment pageComment) {
		return pageComment.manager;
	}

	public static int getCommentId(PageOneComment pageComment) {
		return pageComment.commentId;
	}

	public static CommentInfo getCommentInfo(PageOneComment pageComment) {
		return pageComment.commentInfo;
	}

	public static CommentAdapter getAdapter(PageOneComment pageComment) {
		return pageComment.adapter;
	}

	// Toggles stack-from-bottom to force the list to lay out again.
	public static void resetScroll(PageOneComment pageComment) {
		// The list always ends with stack-from-bottom off; when it was already on, only the second
		// call runs.
		if (!pageComment.listView.isStackFromBottom()) {
			pageComment.listView.setStackFromBottom(true);
		}
		pageComment.listView.setStackFromBottom(false);
	}

	public static ListView getListViewOf(PageOneComment pageComment) {
		return pageComment.listView;
	}

	@Override
	public final boolean isDataEmpty() {
		// Answers from the store's items, not from the adapter.
		return DensityUtil.isEmpty(store.getItems());
	}
}
