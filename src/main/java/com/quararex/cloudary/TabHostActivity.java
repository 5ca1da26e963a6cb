/*
 * Hosts the app's three tabs (recommend, shelf and city, tagged 0 to 2) and runs start-up work
 * when it is created. That work covers flag-driven engine update and database backup, clearing the
 * pfx directory after a logout, a coupon check for logged-in users, a daily-login thread when the
 * last recorded time falls on another day, push fetching and a startup task. As the coupon
 * callback, it fetches coupon data over the API and posts it as notification 100, which
 * cancelNotification removes. Tab changes swap the indicator icons. A close receiver is registered
 * in onResume and unregistered in onPause, where running tasks are also cancelled.
 */
package com.quararex.cloudary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.quararex.cloudary.push.PushService;
import com.quararex.cloudary.widget.AnimationTabHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppCallback;
import com.quararex.cloudary.AppConfig;
import unnamed.PageTracker;
import unnamed.EngineUpdateThread;
import unnamed.DailyLoginThread;
import unnamed.NotifyCloseReceiver;
import unnamed.SyncTask;
import unnamed.LoadTask;
import unnamed.TabHostCallback;
import unnamed.StartupTask;
import unnamed.CouponItem;
import com.quararex.cloudary.basetype.UserAccount;
import unnamed.CallbackHandler;
import unnamed.ApiClient;
import unnamed.ShelfResponse;
import unnamed.UrlBuilder;
import unnamed.CouponCheckTask;
import unnamed.CouponCheckCallback;
import com.quararex.cloudary.util.Logger;
import unnamed.AppUtils;

public class TabHostActivity extends TabActivity implements
		TabHost.OnTabChangeListener,CouponCheckCallback {

	private AnimationTabHost tabHost;
	private StartupTask backgroundTask;
	private SyncTask syncTask;
	private LoadTask loadTask;
	private SharedPreferences.Editor preferencesEditor;
	private SharedPreferences preferences;
	private TabWidget tabWidget; 
	private NotificationManager notificationManager;
	
	private CallbackHandler handler;
	/**
	 * Starts on tab 1, the shelf, and is overwritten from the TABID extra in onNewIntent.
	 */
	private int currentTab = 1;
	private CouponCheckTask couponLoadTask;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_host_view);
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost.setOnTabChangedListener(this);
		handler = new CallbackHandler(new TabHostCallback(this));
		
		// Each one-time flag is cleared before its work starts, so a later onCreate in the same
		// process does not repeat that work.
		if(CloudaryApplication.needUpdateEngine){
			CloudaryApplication.needUpdateEngine = false;
			EngineUpdateThread updateEngneThread = new EngineUpdateThread(this);
			updateEngneThread.start();
		}
		
		if(CloudaryApplication.needBackupDb){
			CloudaryApplication.needBackupDb = false;
			CloudaryApplication app = CloudaryApplication
					.getInstance();
			SharedPreferences sharedPreferences = CloudaryApplication.getDefaultPrefs();
			// The backup is recorded both in preferences and in the application flag before
			// backupAndRestore runs.
			sharedPreferences.edit().putBoolean("has_backup_db", true)
					.commit(); 
			CloudaryApplication.dbBackedUp = true;
			
			EngineUpdateThread.backupAndRestore(TabHostActivity.this);
		
		}
		SharedPreferences sharedPreferences = CloudaryApplication.getDefaultPrefs();
		// The flag defaults to true when absent, so a logged-out first start also clears the
		// directory. Storing false afterwards means the clean-up runs again only once the flag is
		// set true elsewhere.
		if(!UserAccount.isLoggedIn() && sharedPreferences.getBoolean("user_logout", true)){
			if(AppConfig.DEBUG){
				Logger.getInstance().debug("TabHostActivity", "================remove user pfx ===========");
			}
			File pfxDir = AppUtils.getFile("/data/data/com.quararex.cloudary/pfx/");
			AppUtils.deleteDir(pfxDir);
			sharedPreferences.edit().putBoolean("user_logout", false).commit();
		}
		else if(UserAccount.isLoggedIn()){
			// This activity is passed as the callback, so the task's results come back through
			// fetchCouponData and showCouponNotification.
			couponLoadTask = new CouponCheckTask(this, this, UserAccount.getCurrentSdid(), "3");
			String[] params = new String[] { UserAccount.getCurrentSdid(), "3" };
			couponLoadTask.execute(params);
		}
		
		CharSequence tabTitle = getString(R.string.book_today_recommond);
		int resId = R.drawable.ic_tab_recomond_off;
		Intent tabIntent = new Intent(this, PageTodayRecommend.class);
		byte tabId = 0;
		// Tabs are added in the order 0, 1, 2, so each tab's tag equals its child index in the
		// TabWidget, which onTabChanged relies on.
		addTab(resId, tabId, tabIntent);
		tabTitle = getString(R.string.myshelf_title);
		resId = R.drawable.ic_tab_shelf_off;
		tabIntent = new Intent(this, com.quararex.cloudary.shelf.PageMyShelf.class);
		tabId = 1;
		addTab(resId, tabId, tabIntent);
		tabTitle = getString(R.string.app_name);
		resId = R.drawable.ic_tab_cloudary_off;
		tabIntent = new Intent(this, PageCloudaryCity.class);
		tabId = 2;
		addTab(resId, tabId, tabIntent);
		tabHost.setCurrentTab(currentTab);
		CloudaryApplication.getInstance();
		preferences = CloudaryApplication.getCloudaryPrefs();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String currentDate = format.format(date);
		// A missing LASTTIME defaults to 0, the epoch, and always formats to a different day from
		// now. Both times are compared only as yyyyMMdd strings, so a stored time from the
		// previous evening starts the daily work, while one from earlier today does not.
		long time = preferences.getLong("LASTTIME", 0);
		date = new Date(time);
		String lastDate = format.format(date);
		boolean isToday = !lastDate.equals(currentDate);
		if(isToday){
			DailyLoginThread loginThread = new DailyLoginThread(this);
			loginThread.start();
			handler.sendEmptyMessage(1);
		}
		
		PushService.startFetchTask(this);
		
		// Any existing startup task is cancelled before a new one replaces it, so at most one is
		// held in this field.
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
		backgroundTask = new StartupTask(this);
		backgroundTask.execute(new Void[0]);
		PageTracker.init(this);
		PageTracker.setReportPolicy(0);
		AppUtils.setAppCallback((AppCallback)null);
		
	}
	
	public static SharedPreferences.Editor setPreferencesEditor(TabHostActivity activity,
			SharedPreferences.Editor editor) {
		activity.preferencesEditor = editor;
		return editor;
	}

	public static SyncTask setSyncTask(TabHostActivity activity, SyncTask task) {
		activity.syncTask = task;
		return task;
	}

	public static LoadTask getLoadTask(TabHostActivity activity) {
		return activity.loadTask;
	}

	public static LoadTask setLoadTask(TabHostActivity activity,
			LoadTask task) {
		activity.loadTask = task;
		return task;
	}

	public static String loadStoredValue(ContextWrapper wrapper) {
		// Builds a URL from the application's collection parameters and the UrlBuilder base URL.
		return UrlBuilder.build(CloudaryApplication.buildCollectionParams(wrapper), UrlBuilder.getBaseUrl());
	}

	public static String stripExtraDots(TabHostActivity activity, String value) {
		return activity.normalizeDottedName(value);
	}

	// With exactly one dot, returns the other characters joined by dots; otherwise the input unchanged
	private String normalizeDottedName(String rawDottedName) {
		// Starting from the input means a null input, which throws at toCharArray and is caught,
		// comes back as null.
		String result = rawDottedName;
		try {
			char[] letters = rawDottedName.toCharArray();
			int size = rawDottedName.length();
			StringBuilder builder = new StringBuilder();
			int dotCount = 0;

			for (int i = 0; i < size; ++i) {
				if (letters[i] != '.') {
					builder.append(letters[i]);
					// Every non-dot character except the one at the last index gets a dot after
					// it. For example, "ab.c" gives "a.b.c", and "ab." gives "a.b." because the
					// trailing dot's index is the last one.
					if (i < size - 1) {
						builder.append('.');
					}
				} else {
					++dotCount;
				}
				
			}

			if (dotCount == 1) {
				result = builder.toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The tag is the tab id as a string, which onTabChanged later parses back to an int.
	 */
	private void addTab(int iconRes, int tabId, Intent content) {
		View tabIndicator = LayoutInflater.from(this.tabHost.getContext())
				.inflate(R.layout.tab_widget_view, null);

		ImageView imageView = (ImageView) tabIndicator
				.findViewById(R.id.main_activity_tab_image);
		imageView.setBackgroundResource(iconRes);

		String tabTag = String.valueOf(tabId);
		TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tabTag)
				.setIndicator(tabIndicator).setContent(content);
		this.tabHost.addTab(tabSpec);
	}

	public static SyncTask getSyncTask(TabHostActivity activity) {
		return activity.syncTask;
	}

	public static SharedPreferences getPreferences(TabHostActivity activity) {
		return activity.preferences;
	}

	public static SharedPreferences.Editor getPreferencesEditor(TabHostActivity activity) {
		return activity.preferencesEditor;
	}
	
	public static void cancelNotification(TabHostActivity task){
		if (task.notificationManager != null) {
			// Uses id 100, the same id that showCouponNotification posts under.
			task.notificationManager.cancel(100);
		}
	}

	@Override
	public ShelfResponse fetchCouponData() {
		ShelfResponse result;
		// The request uses today's date as yyyy-MM-dd, type "3", the current sdid and an empty
		// final argument. Any exception yields null, which showCouponNotification treats as
		// nothing to show.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		String dateStr = sdf.format(new Date());
		
		String mURL = UrlBuilder.buildCouponUrl(dateStr, "3", UserAccount.getCurrentSdid(), "");
		Logger.getInstance().debug("TabHostActivity", "mURL = " + mURL);
		
		try {
			result = ApiClient.getInstance().getPushCouponMsg(mURL);
		} catch (Exception exception) {
			Logger.getInstance().debug("TabHostActivity", "Exception = " + exception);
			Logger.getInstance().debug("TabHostActivity", "getPushCouponMsgResult===");
			result = null;
		}
		return result;
	}

	@Override
	public void showCouponNotification(ShelfResponse couponResult) {
		// A notification is posted only for a successful status that has a result and a non-empty
		// item list, and only the first item's message is used.
		if (couponResult != null && couponResult.status != null
				&& couponResult.status.isSuccess()
				&& couponResult.status.hasResult()) {
			if (couponResult.items != null && couponResult.items.size() > 0) {
				CouponItem result = (CouponItem) couponResult.items.get(0);

				if (result != null) {
					String title = getString(R.string.toast_coupon_notify);
					String content = result.message;

					long when = System.currentTimeMillis();
					Notification notification = new Notification(R.drawable.icon_notifation, title, when);
					int defaults = notification.flags;
					// AUTO_CANCEL and ONGOING_EVENT are each ORed onto the existing flags. Tapping
					// reopens this activity with CLEAR_TOP and SINGLE_TOP, so an existing instance
					// receives it in onNewIntent.
					notification.flags = defaults | Notification.FLAG_AUTO_CANCEL;

					defaults = notification.flags;
					notification.flags = defaults | Notification.FLAG_ONGOING_EVENT;
					Intent intent = new Intent(this, TabHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
					notification.setLatestEventInfo(this, title, content, contentIntent);
					notificationManager.notify(100, notification);
				}
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		SharedPreferences settings = CloudaryApplication.getCloudaryPrefs();
		SharedPreferences.Editor editor = settings.edit();
		// Putting a null string in a SharedPreferences editor removes the key, so each finish
		// clears the stored login user name.
		editor.putString("login_user_name", null);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing TABID falls back to tab 1, the shelf.
		currentTab = intent.getIntExtra("TABID", 1);
		tabHost.setCurrentTab(currentTab);
	}

	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// The load task is cancelled and dropped while it is still pending or running.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.FINISHED) {
			syncTask.cancel(true);
			syncTask = null;
		}
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
		// unregisterReceiver throws when the receiver is not registered, so a pause without a
		// matching register in onResume is absorbed here.
		try{
			unregisterReceiver(closeReceiver);
		}
		catch(Exception e){
			
		}
	}
	
	public void onResume(){
	    super.onResume();
		PageTracker.onResume(this);
		
		// Code 2 is sent only once the utilities are ready and an sdid is present.
		if (CloudaryApplication.utilReady && !TextUtils.isEmpty(UserAccount.getCurrentSdid()) ){
			handler.sendEmptyMessage(2);
		}
		
		IntentFilter filter=new IntentFilter("com.android.cloudary.notifyclose");
        registerReceiver(closeReceiver, filter);

	}
	
	/**
	 * Built when the activity is constructed, so onResume and onPause always find it non-null.
	 */
	private BroadcastReceiver closeReceiver = new NotifyCloseReceiver(this);

	public void onTabChanged(String tabId) {
		
		// This local shadows the field, so the field is not changed here. The tag is parsed as an
		// int and throws NumberFormatException if it is not numeric. The chosen tab's icon is set
		// to its "on" drawable and the other two are set to "off"; a tag outside 0 to 2 changes
		// nothing.
		int currentTab = Integer.valueOf(tabId);
		if (currentTab == 2) {//city
			View mTabContentView = tabWidget.getChildAt(Integer.valueOf(currentTab));
			ImageView imageView = (ImageView) mTabContentView
					.findViewById(R.id.main_activity_tab_image);
			imageView.setBackgroundResource(R.drawable.ic_tab_cloudary_on);
			for (int i = 0; i < tabWidget.getChildCount(); i++) {
				if (i == 0) {
					View mTabContentViewSlect = tabWidget.getChildAt(0);
					ImageView imageViewSelect = (ImageView) mTabContentViewSlect
							.findViewById(R.id.main_activity_tab_image);
					imageViewSelect
							.setBackgroundResource(R.drawable.ic_tab_recomond_off);
				}
				if (i == 1) {
					View mTabContentViewSlect = tabWidget.getChildAt(1);
					ImageView imageViewSelect = (ImageView) mTabContentViewSlect
							.findViewById(R.id.main_activity_tab_image);
					imageViewSelect
							.setBackgroundResource(R.drawable.ic_tab_shelf_off);
				}
			}
		} else if (currentTab == 1) {//shelf
			View mTabContentView = tabWidget.getChildAt(Integer.valueOf(currentTab));
			ImageView imageView = (ImageView) mTabContentView
					.findViewById(R.id.main_activity_tab_image);
			imageView.setBackgroundResource(R.drawable.ic_tab_shelf_on);
			for (int i = 0; i < tabWidget.getChildCount(); i++) {
				if (i == 0) {
					View mTabContentViewSlect = tabWidget.getChildAt(0);
					ImageView imageViewSelect = (ImageView) mTabContentViewSlect
							.findViewById(R.id.main_activity_tab_image);
					imageViewSelect
							.setBackgroundResource(R.drawable.ic_tab_recomond_off);
				}
				if (i == 2) {
					View mTabContentViewSlect = tabWidget.getChildAt(2);
					ImageView imageViewSelect = (ImageView) mTabContentViewSlect
							.findViewById(R.id.main_activity_tab_image);
					imageViewSelect
							.setBackgroundResource(R.drawable.ic_tab_cloudary_off);
				}
			}
		} else if (currentTab == 0) {//recommend
			View mTabContentView = tabWidget.getChildAt(Integer.valueOf(currentTab));
			ImageView imageView = (ImageView) mTabContentView
					.findViewById(R.id.main_activity_tab_image);
			imageView.setBackgroundResource(R.drawable.ic_tab_recomond_on);
			for (int i = 0; i < tabWidget.getChildCount(); i++) {
				if (i == 1) {
					View mTabContentViewSlect = tabWidget.getChildAt(1);
					ImageView imageViewSelect = (ImageView) mTabContentViewSlect
							.findViewById(R.id.main_activity_tab_image);
					imageViewSelect
							.setBackgroundResource(R.drawable.ic_tab_shelf_off);
				}
				if (i == 2) {
					View mTabContentViewSlect = tabWidget.getChildAt(2);
					ImageView imageViewSelect = (ImageView) mTabContentViewSlect
							.findViewById(R.id.main_activity_tab_image);
					imageViewSelect
							.setBackgroundResource(R.drawable.ic_tab_cloudary_off);
				}
			}
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

}
