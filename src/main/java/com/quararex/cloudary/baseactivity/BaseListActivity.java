/*
 * Base for list screens. onCreate wires the shared ActivityHelper and resource manager, measures
 * the screen and, when a subclass opts in, builds a two-item popup options menu that the menu key
 * shows. Menu taps go through ListMenuHandler back to handlePopupItem and the navigation methods
 * here. A status receiver is registered in onResume and removed in onPause, so broadcasts reach it
 * only while the screen is resumed.
 */
package com.quararex.cloudary.baseactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageAbout;
import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.R;
import com.quararex.cloudary.widget.PopMenuItem;
import com.quararex.cloudary.widget.OptionsMenuPopup;

import java.util.ArrayList;

import unnamed.ResourceManager;

public class BaseListActivity extends ListActivity implements TabNavigator {
	protected ResourceManager cloudManager;

	private ActivityHelper helper;
	Activity currentActivity;
	private BroadcastReceiver notifyReceiver = new ListStatusReceiver(this);
	
	Dialog dialog;

	public CloudaryApplication app;
	public ListMenuHandler menuHandler = new ListMenuHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (CloudaryApplication) getApplicationContext();
		helper = new ActivityHelper(app);
		helper.setEnabled(true);
		helper.logActivityCreate(this);
		cloudManager = ResourceManager.getInstance();

		// The screen size must be read before createPopupMenu runs, since the popup is built with
		// these dimensions.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		currentActivity = this;
		
        // Subclasses override usesPopupMenu to get the refresh and about items; the three arrays
        // are read index by index, so they must stay the same length.
        if(usesPopupMenu()){
			String popTitles[] = new String[]{getString(R.string.common_refresh), getString(R.string.menu_about)};
			int popIcons[] = new int[]{R.drawable.ic_shelf_sync, R.drawable.ic_book_about};
			int popItemIds[] = new int[]{R.id.popup_options_menu_item_refresh_id, R.id.popup_options_menu_item_about_id};
			createPopupMenu(popTitles, popIcons, popItemIds);
        }
	}

	protected boolean usesPopupMenu(){
	  return false;	
	}
	
	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		// Cancels a dialog the status receiver may have left open, so it is not left behind on a
		// paused screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch keeps onPause from failing in that case.
		try {
			unregisterReceiver(notifyReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.reset();
	}

	protected void onResume() {
		super.onResume();
		IntentFilter iFil = new IntentFilter();
		iFil.addAction("cloudary");
		iFil.addCategory("android.intent.category.DEFAULT");
		// Registered on the activity context for the "cloudary" action and default category;
		// paired with the unregister in onPause.
		registerReceiver(notifyReceiver, iFil);
		helper.clearState();
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	public final void openHelperPage(Activity activity) {
		helper.openHome(activity);
	}

	public final void openTab(Activity activity, int tabId, int index) {
		helper.openTab(activity, tabId, index);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyDown(keyCode, event);
		// The menu key is always consumed, even when no popup exists because usesPopupMenu
		// returned false.
		case KeyEvent.KEYCODE_MENU:
			if (popupMenu != null) {
				popupMenu.showAtBottom(getListView());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private OptionsMenuPopup popupMenu;
	
    /** Screen width */
    private int screenWidth;
    /** Screen height */
    private int screenHeight;
    /**
     * Pairs popTitles[i], popIcons[i] and popItemIds[i] into one PopMenuItem each, in array order,
     * so the icon and id arrays must be at least as long as popTitles. The result is also kept in
     * popupMenu for the menu key.
     */
    private OptionsMenuPopup createPopupMenu(String popTitles[], int popIcons[], int popItemIds[]){
    	ArrayList<PopMenuItem> popupMenuItemList = new ArrayList<PopMenuItem>();
    	for (int i = 0; i < popTitles.length; i++) {
			PopMenuItem msgItem = new PopMenuItem();
			msgItem.title = popTitles[i];
			msgItem.iconResId = popIcons[i];
			msgItem.itemId = popItemIds[i];
			popupMenuItemList.add(msgItem);
		}
		popupMenu = new OptionsMenuPopup(app, screenWidth, screenHeight,
				menuHandler, popupMenuItemList, popTitles.length);
		return popupMenu;
    }
    
    /**
     * Only the refresh id is handled here, by delegating to onPopupRefresh; a false result lets
     * ListMenuHandler fall through to its own navigation cases.
     */
    protected final boolean handlePopupItem(PopMenuItem item){
        switch (item.itemId) {
          case R.id.popup_options_menu_item_refresh_id:
            if(onPopupRefresh()){
              return true;
            }
            break;
        }
    	return false;
    }
    
    
    /**
     * Subclasses return true after handling refresh themselves; the base returns false.
     */
    protected boolean onPopupRefresh(){
      return false;
    }

	/**
	 * The about page is started with FLAG_ACTIVITY_NEW_TASK, unlike the login page below.
	 */
	public final void openAboutPage(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, PageAbout.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	public final void openLoginPage(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, PageLogin.class);
		activity.startActivity(intent);
	}

	public final void startRefresh() {
		helper.sendBookRefresh();
	}

	public final void stopRefresh() {
		helper.sendLoadAction();
	}

	public final void clearHelper() {
	}
	

}
