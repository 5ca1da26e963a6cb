/*
 * Base for tab host screens. Three receivers listen on the same "cloudary" action. The title bar
 * and tab receivers are registered on the activity in onCreate and removed in onDestroy, while the
 * notify receiver is registered on the application context in onResume and removed in onPause.
 * Title bar helpers find their views from the current layout, and showProgress and hideProgress
 * need initTitleBar to have run first so progressBar is set.
 */
package com.quararex.cloudary.baseactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

import unnamed.ResourceManager;

public class BaseTabActivity extends TabActivity implements TabNavigator {
	protected ResourceManager cloudManager;

	private ActivityHelper helper;

	protected CloudaryApplication app;
	private boolean receiverRegistered = false;
	private BroadcastReceiver titleBarReceiver = new TabTitleBarReceiver(this);
	private BroadcastReceiver notifyReceiver = new TabNotifyReceiver(this);
	private BroadcastReceiver tabReceiver = new BaseTabReceiver(this);

	private LinearLayout titleBar;
	private ProgressBar progressBar;
	protected TextView titleText;
	protected TextView leftButton;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (CloudaryApplication) getApplicationContext();
		helper = new ActivityHelper(app);
		helper.setEnabled(false);
		helper.logActivityCreate(this);
		cloudManager = ResourceManager.getInstance();

		// The flag is set before registration so onDestroy knows tabReceiver needs unregistering.
		receiverRegistered = true;
		IntentFilter titleFilter = new IntentFilter();
		titleFilter.addAction("cloudary");
		titleFilter.addCategory("android.intent.category.DEFAULT");
		registerReceiver(titleBarReceiver, titleFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction("cloudary");
		filter.addCategory("android.intent.category.DEFAULT");
		registerReceiver(tabReceiver, filter);

	}

	protected void onStart() {
		super.onStart();

	}

	protected void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		try {
			// The receiver was registered on the application context, so it is unregistered there
			// too, and nulled so onResume builds a new one.
			if (notifyReceiver != null) {
				app.unregisterReceiver(notifyReceiver);
				notifyReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.reset();
	}

	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("cloudary");
		filter.addCategory("android.intent.category.DEFAULT");
		// Recreated here because onPause nulls it, so each resume registers a fresh instance.
		if (notifyReceiver == null) {
			notifyReceiver = new TabNotifyReceiver(this);
		}
		app.registerReceiver(notifyReceiver, filter);
		helper.clearState();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// The flag is cleared after unregistering so onDestroy does not unregister tabReceiver
			// a second time.
			if (receiverRegistered) {
				unregisterReceiver(tabReceiver);
				receiverRegistered = false;
			}
			// The catch prints any failure here and lets helper.releaseActivity below still run.
			unregisterReceiver(titleBarReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.releaseActivity(this);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public final boolean isEmptyText(String text) {
		return TextUtils.isEmpty(text);
	}

	protected final void showTitleBar() {
		// Looks the bar up on each call; a layout without list_titlebar leaves nothing to show.
		titleBar = (LinearLayout) findViewById(R.id.list_titlebar);
		if (titleBar != null)
			titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Finds titleText on first use, so it works without initTitleBar; if the layout lacks the
	 * view, the name is dropped.
	 */
	protected final void setTitleName(String titleName) {
		if (titleText == null)
			titleText = (TextView) findViewById(R.id.common_titlebar_name);

		if (titleText != null)
			titleText.setText(titleName);
	}

	/**
	 * Must run after setContentView; titleText is used without a null check, so the layout has to
	 * contain common_titlebar_name. The left button starts in shelf mode.
	 */
	protected final void initTitleBar() {
		progressBar = (ProgressBar) findViewById(R.id.common_titlebar_progressbar);
		titleText = (TextView) findViewById(R.id.common_titlebar_name);
		titleText.setText(R.string.app_name);
		leftButton = (TextView) findViewById(R.id.common_titlebar_left);
		setLeftButtonMode(false);
	}

	/**
	 * Back mode swaps in the back icon and clears the text; the other mode shows the shelf label.
	 * Both listeners finish the activity.
	 */
	protected final void setLeftButtonMode(boolean isBack) {
		if (leftButton == null)
			return;
		if (isBack) {
			leftButton.setBackgroundResource(R.drawable.ic_back);
			leftButton.setText("");
			leftButton.setOnClickListener(new TabBackClickListener(this));
		} else {
			leftButton.setText(R.string.common_shelf);
			leftButton.setOnClickListener(new TabCloseClickListener(this));
		}
	}

	/**
	 * Empty static hooks; TabTitleBarReceiver calls resetTabs.
	 */
	protected static void onTabsHidden() {
	}

	protected static void onTabsShown() {
	}

	protected static void onTabsChanged() {

	}

	protected static void onTabsLoaded() {

	}

	protected static void onTabsRefreshed() {
	}

	protected static void onTabsReady() {
	}

	protected static void resetTabs() {
	}

	/**
	 * Throws NullPointerException if initTitleBar has not set progressBar.
	 */
	protected final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	protected final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public final void openTab(Activity activity, int tabId, int index) {
		helper.openTab(activity, tabId, index);
	}

}
