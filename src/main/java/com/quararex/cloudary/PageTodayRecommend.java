/*
 * Shows a list of recommended books and keeps it loaded across screen rotation by handing its data
 * holder to the next instance of the page. Loading is started by sending message codes to a
 * handler built around a callback object. A load is requested in onResume when the list is empty,
 * and a refresh is requested when the first book has no summary. Whether the page was opened with
 * intent extras decides the menu items, what the back key does and whether the title-bar login and
 * user-info buttons appear. Static accessors expose the private fields to code outside the class.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.DensityUtil;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.PageTracker;
import unnamed.RecommendScrollListener;
import unnamed.UserInfoClickListener;
import unnamed.LoginClickListener;
import unnamed.RecommendCallback;
import unnamed.RecommendDataHolder;
import unnamed.RecommendListAdapter;
import unnamed.ShelfBookInfo;
import com.quararex.cloudary.basetype.UserAccount;
import unnamed.CallbackHandler;
import unnamed.ApiClient;
import unnamed.LogoutClickListener;
import unnamed.DismissClickListener;
import unnamed.AppUtils;

public class PageTodayRecommend extends LoadableListActivity {
	
	private ApiClient api;
	private RecommendDataHolder dataHolder;
	private RecommendListAdapter adapter;
	private ListView listView;
	private CallbackHandler handler;
	/**
	 * Stays true unless the launching intent carries extras, and it is read by the menu, back-key
	 * and title-bar code below.
	 */
	private boolean rootTab = true;
	private ImageButton loginButton;
	private ImageButton userInfoButton;
	/**
	 * Only changed through setPageIndex and nextPageIndex.
	 */
	private int pageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = ApiClient.getInstance();
		handler = new CallbackHandler(new RecommendCallback(this));
		

		// A holder returned by onRetainNonConfigurationInstance during a configuration change is
		// reused so the books already loaded survive; otherwise a fresh holder is built for this
		// activity.
		Object data = getLastNonConfigurationInstance();
		if (data != null && data instanceof RecommendDataHolder) {
			dataHolder = (RecommendDataHolder) data;
		} else {
			dataHolder = new RecommendDataHolder(this);
		}

		Intent intent = getIntent();
		// Any extras at all, whatever their keys, mark the page as not being the root tab.
		if (intent.getExtras() != null) {
			rootTab = false;
		}
		headerView.setVisibility(View.GONE);
		listView = getListView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(new ColorDrawable(0xFFE3E2E3));
		listView.setDividerHeight(1);
		adapter = new RecommendListAdapter(this, handler);

		// The adapter is filled from the holder before it is attached, so a reused holder shows
		// its books at once, without a reload.
		adapter.setBooks(dataHolder.getBooks());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(true);
		adapter.setLoadingFlags(false, true);
		listView.setOnScrollListener(new RecommendScrollListener(this));
		
		// These buttons are looked up once here but only shown or hidden in onResume, and only on
		// the root tab.
		loginButton = (ImageButton)findViewById(R.id.title_bar_login_btn);
        userInfoButton = (ImageButton)findViewById(R.id.title_bar_userinfo_btn);		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids are what onOptionsItemSelected switches on: 7 search, 3 account, 4 about
		// and 2 exit on the root tab; 1 update, 5 shelf and 7 search otherwise.
		if (rootTab) {
			menu.add(0, 7, 1, R.string.menu_cloudary_search).setIcon(
					R.drawable.icon_menu_serach);
			menu.add(0, 3, 2, R.string.menu_user_count).setIcon(
					R.drawable.icon_menu_usercount);
			menu.add(0, 4, 3, R.string.menu_about).setIcon(
					R.drawable.icon_menu_about);
			menu.add(0, 2, 4, R.string.menu_exit).setIcon(
					R.drawable.icon_menu_exit);
		} else {
			menu.add(0, 1, 2, R.string.common_update).setIcon(
					R.drawable.icon_menu_update);
			menu.add(0, 5, 3, R.string.menu_go_shelf).setIcon(
					R.drawable.icon_menu_shelf);
			menu.add(0, 7, 4, R.string.menu_cloudary_search).setIcon(
					R.drawable.icon_menu_serach);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// On the root tab, Back does not finish this page. It brings TabHostActivity forward with
		// TABID 1. CLEAR_TOP together with SINGLE_TOP lets an existing instance receive the intent
		// in onNewIntent and switch tabs, instead of a new copy starting.
		if (rootTab && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.putExtra("TABID", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case 1:
			// Sends the same code that onResume sends when the first book lacks a summary.
			handler.sendEmptyMessage(500);
			break;
		case 2:
			AppUtils.exitApp(this);
			break;

		case 3:
			// A logged-out user is sent to the login page; a logged-in user gets an account dialog
			// instead.
			if (!UserAccount.isLoggedIn()) {
				Intent intent = new Intent(this, PageLogin.class);
				startActivity(intent);
			} else {
				AlertDialog dialog = new AlertDialog.Builder(PageTodayRecommend.this).create();
				// The dialog is shown first and its content is then replaced with the custom
				// layout, so every findViewById below searches that layout.
				dialog.show();
				dialog.setContentView(R.layout.dialog_user_info);
				Display display = this.getWindowManager().getDefaultDisplay(); 
				WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); 
				// The dialog is made 85% of the display width; for example, a 480-pixel display
				// gives (int)(480 * 0.85) = 408.
				layoutParams.width = (int)(display.getWidth() * 0.85); 
				dialog.getWindow().setAttributes(layoutParams);
				ImageView dialogTitleIcon = (ImageView) dialog.findViewById(R.id.custom_dialog_title_icon);
				dialogTitleIcon.setBackgroundResource(R.drawable.custom_warning_icon);
				TextView dialogTitleText = (TextView) dialog.findViewById(R.id.custom_dialog_title_text);
				dialogTitleText.setText(getText(R.string.user_info));
				TextView userName = (TextView) dialog.findViewById(R.id.user_info_label_user_name);
				TextView userLevel = (TextView) dialog.findViewById(R.id.user_info_label_user_level);
				TextView userBalance = (TextView) dialog.findViewById(R.id.user_info_label_user_balance);
				
				Button confirm = (Button) dialog.findViewById(R.id.custom_dialog_bottom_right_btn);
				Button cancel = (Button) dialog.findViewById(R.id.custom_dialog_bottom_left_btn);
				
				// The right button is labelled cancel and only dismisses the dialog; the left one
				// is labelled logout and is wired to LogoutClickListener.
				confirm.setText(getText(R.string.common_cancel));
				cancel.setText(getText(R.string.common_logout));
				
				if(UserAccount.isLoggedIn()){
					userName.setText(UserAccount.getNickname());
					userLevel.setText(UserAccount.getLevelDesc());
					userBalance.setText(String.valueOf(UserAccount.getBalance()));
				}
				
				LogoutClickListener listener = new LogoutClickListener(this, dialog);
				DismissClickListener caceldListener = new DismissClickListener(dialog);
				
				cancel.setOnClickListener(listener);
				confirm.setOnClickListener(caceldListener);
			}
			break;

		case 4:
			 AppUtils.showMessageDialog(this, getString(R.string.string_public_right), getString(R.string.string_public_right_content));
			break;
		case 5:
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 7:
			Intent searchIntent = new Intent(this, PageSearch.class);
			startActivity(searchIntent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		listView.setVerticalScrollBarEnabled(false);
		// The holder is cleared only when the page is really finishing, not when it is paused for
		// a configuration change that will pass the holder on.
		if (isFinishing()) {
			dataHolder.clear();
		}
	}

	public void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		// The two checks exclude each other. An empty list sends code 1. A non-empty list whose
		// first entry has an empty or null summary sends 500.
		int dataSize = dataHolder.getBooks().size();
		if (dataSize == 0) {
			handler.sendEmptyMessage(1);
		}
		if (dataSize > 0) {
			if (TextUtils.isEmpty(((ShelfBookInfo) dataHolder.getBooks().get(0)).summary)) {
				handler.sendEmptyMessage(500);
			}
		}
		
		// On the root tab, both buttons are hidden first and then exactly one is shown, depending
		// on the login state at this resume; its listener is set again each time.
		if (rootTab) {
        	loginButton.setVisibility(View.GONE);
        	userInfoButton.setVisibility(View.GONE);
        	if (UserAccount.isLoggedIn()) {
        		userInfoButton.setVisibility(View.VISIBLE);
        		userInfoButton.setOnClickListener(new UserInfoClickListener(this));
        	} else {
        		loginButton.setVisibility(View.VISIBLE);
        		loginButton.setOnClickListener(new LoginClickListener(this));
        	}
        }		
		
	}

	public Object onRetainNonConfigurationInstance() {
		// The holder is given null through attach before it is returned for the next instance to
		// pick up in onCreate.
		dataHolder.attach((PageTodayRecommend) null);
		return dataHolder;
	}

	
	public static int setPageIndex(PageTodayRecommend page, int pageIndex) {
		page.pageIndex = pageIndex;
		return pageIndex;
	}
	
	public static ListView getListViewOf(
			PageTodayRecommend page) {
		return page.listView;
	}
	
	public static RecommendDataHolder getDataHolder(
			PageTodayRecommend page) {
		return page.dataHolder;
	}
	
	public static CallbackHandler getHandler(
			PageTodayRecommend page) {
		return page.handler;
	}
	
	/**
	 * Returns the index before incrementing it: at 0 it returns 0 and leaves 1 stored.
	 */
	public static int nextPageIndex(PageTodayRecommend page) {
		return page.pageIndex++;
	}
	
	public static boolean isRootTab(PageTodayRecommend page) {
		return page.rootTab;
	}
	
	public static int getPageIndex(PageTodayRecommend page) {
		return page.pageIndex;
	}
	
	public static ApiClient getApi(PageTodayRecommend page) {
		return page.api;
	}
	
	public static RecommendListAdapter getAdapter(PageTodayRecommend page) {
		return page.adapter;
	}
	
	// Toggles stack-from-bottom to force the list to re-layout its scroll position
	public static void refreshListScroll(PageTodayRecommend page) {
		// The list always ends not stacked from bottom, but the flag is set true first when
		// needed, so each call changes the setting at least once.
		if(!page.listView.isStackFromBottom()){
			page.listView.setStackFromBottom(true);
		}
		page.listView.setStackFromBottom(false);
	}
	
	

	@Override
	public final boolean isDataEmpty() {
		// Emptiness is judged on the holder's book list, not on the adapter.
		return DensityUtil.isEmpty(dataHolder.getBooks());
	}
}
