/*
 * Application subclass that holds process-wide static state for other classes to read directly:
 * the running instance, shared preferences, screen metrics, the current APN name and a set of
 * start-up flags. onCreate sets the instance, opens the preferences, installs the crash handler
 * and receivers, logs free internal space, measures the screen and creates the download and shelf
 * managers; until then the static getters return null or defaults. getProxyHost inspects the
 * active network, picks a proxy and records the APN name, and buildCollectionParams later hashes
 * that name into its remark. onTerminate shuts the native layer down.
 */
package com.quararex.cloudary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.prilaria.core.NSAPI;
import com.quararex.cloudary.appwidget.AppWidgetDataStore;
import com.quararex.cloudary.basetype.LowerCaseNameValuePair;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.download.DownloadController;
import com.quararex.cloudary.download.DownloadControllerImpl;
import com.quararex.cloudary.push.PushService;
import com.quararex.cloudary.shelf.BookManagerImpl;
import com.quararex.cloudary.shelf.BookShelfStore;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;

import unnamed.ClientConfig;
import unnamed.CrashHandler;
import unnamed.ExecutorHelper;
import unnamed.HttpServer;
import unnamed.ImageCache;
import unnamed.ResourceManager;

public class CloudaryApplication extends Application {
	/**
	 * Set in onCreate; getAppContext returns null until then.
	 */
	static CloudaryApplication instance = null;
	private DownloadController downloadManager;
	private BookShelfStore shelfManager;

	public static CloudaryApplication getInstance() {
		return instance;
	}

	/**
	 * Private preference file opened in onCreate; getCloudaryPrefs and getAppPrefs both return it.
	 */
	private static SharedPreferences cloudaryPrefs = null;
	private static SharedPreferences secondaryPrefs = null;
	static SharedPreferences defaultPrefs = null;
	private static ResourceManager appHelper = null;

	public ClientConfig lowMemoryHandler = null;
	private static boolean startupPending = true;
	static boolean externalStorageUsable = true;

	/**
	 * True when more than 200 MiB was free on the data partition at start-up; never cleared
	 * afterwards.
	 */
	private static boolean hasFreeSpace = false;

	public static volatile boolean volatileFlag = false;

	/**
	 * Created with the object, registered in onCreate and unregistered in onTerminate.
	 */
	BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	public final DownloadController getDownloadManager() {
		return downloadManager;
	}

	public final BookShelfStore getShelfManager() {
		return shelfManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.getInstance();
		Logger.error("CloudaryApplication", "onCreate()");
		PushService.enableIPv4Stack();
		// Must be set before setApplication and initDisplayMetrics, which reads resources through
		// instance.
		instance = this;
		HttpServer.getInstance();
		ImageCache.getInstance();
		appHelper = ResourceManager.getInstance();
		ResourceManager.setApplication(this);
		cloudaryPrefs = getSharedPreferences("CLOUDARYMOBILE",
				MODE_PRIVATE);
		// Any stored "userpass" entry is removed on every start.
		cloudaryPrefs.edit().remove("userpass").commit();
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		new MediaStateReceiver(this).register();
		this.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));		

		File internaldir = Environment.getDataDirectory();
		StatFs fs = new StatFs(internaldir.getPath());
		long blocksize = fs.getBlockSize();
		long blockCount = fs.getBlockCount();
		long blocks = fs.getAvailableBlocks();
		// The product is computed in long, for example 60,000 free blocks of 4,096 bytes give
		// 245,760,000 bytes, above the 209,715,200-byte limit, so hasFreeSpace becomes true.
		long availablesize = blocks * blocksize;
		if (availablesize > 200 * 1024 * 1024) {
			hasFreeSpace = true;
		}
		Logger.getInstance();
		Logger.debug("CloudaryApplication",
				"Internal block size:" + blocksize + ",block num:"
						+ blockCount + ",total:" + blockCount * blocksize
						/ 1024 + "");
		Logger.getInstance();
		Logger.debug("CloudaryApplication", "Internal available block num:"
				+ blocks + ",available size:" + availablesize / 1024 + "");
		
		initDisplayMetrics();
		
		// Records network availability once, at start-up only.
		utilReady  = NetworkUtil.isNetworkAvailable(instance);
		AppWidgetDataStore.preload(this);
		
		downloadManager = new DownloadControllerImpl(this);
		shelfManager = new BookManagerImpl();

		// Background executor threads start only when the AppConfig flag is set.
		if (AppConfig.enableExecutor) {
			ExecutorHelper.startThreads(this);
		}

	}

	/**
	 * Requires instance to be set, because it reads the real metrics from the application
	 * resources.
	 */
	public static void initDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();

		DisplayMetrics dm2 = instance.getResources().getDisplayMetrics();
		screenWidth = dm2.widthPixels;
		screenHeight = dm2.heightPixels;
		screenDensity = dm2.density;
		screenDensityDpi = dm2.densityDpi;

			// On API 11-13 the status bar height is subtracted from the screen height
			if(Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13){
				// On API levels 11 to 13 the status bar height is read through reflection on an
				// internal resource class; if that fails the height stays 0 and screenHeight is
				// unchanged.
				int statusBarHeight = 0;
				int heightPixels = 0;
				try {
					Class<?> clazz = Class.forName("com.android.internal.R$dimen");
					Object object = clazz.newInstance();
					// The field holds a resource ID, despite the variable name, which the next
					// line converts to pixels.
					heightPixels = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
					statusBarHeight = instance.getResources().getDimensionPixelSize(heightPixels);
				} catch (Exception e) {
					e.printStackTrace();
				}
				screenHeight -= statusBarHeight; 
			} 
	}

	public static int screenWidth = 0, screenHeight = 0;
	public static float screenDensity = 0f;
	public static int screenDensityDpi = 0;
	public static boolean utilReady = false;

	public static void markLocalNewShown() {
		cloudaryPrefs.edit().putBoolean("flag_has_show_local_new", true)
		.commit();
	}

	public static boolean hasShownLocalNew() {
		return cloudaryPrefs.getBoolean("flag_has_show_local_new", false);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Uses the wrapper so NSAPI.mIsInited is cleared together with the native shutdown.
		NSAPI.NSAPI_TerminateWrapper();
		unregisterReceiver(connectivityReceiver);
	}

	@Override
	public void onLowMemory() {
	    Logger.getInstance();
		Logger.error("CloudaryApplication", "");
		// The cache is cleared only if some other code has assigned this public field.
		if (lowMemoryHandler != null) {
			lowMemoryHandler.clearCache();
		}
	}

	/**
	 * Empty until getProxyHost runs; each call to it overwrites the value.
	 */
	private static String apnName = "";

	public static boolean externalFallback = false;

	public static String getApnName() {
		return apnName;
	}

	public static synchronized void clearStartupFlag() {
		startupPending = false;
	}

	public static Context getAppContext() {
		return (instance != null) ? instance.getApplicationContext() : null;
	}

	public static SharedPreferences getCloudaryPrefs() {
		return cloudaryPrefs;
	}

	public static SharedPreferences getDefaultPrefs() {
		return defaultPrefs;
	}

	public static SharedPreferences getAppPrefs() {
		return cloudaryPrefs;
	}

	public static boolean flagH = false;
	/**
	 * A value of 2 makes ChapterUnpacker.getContent map the characters of chapter text.
	 */
	public static int readingMode = 1;
	/** Set when the database was rebuilt or upgraded, so the shelf migrates the old data once. */
	public static boolean ready = false;
	/** Set when the content provider had to copy in the default database. */
	public static boolean isNewDatabase = false;
	/** Start-up requests that the old tab host handles once and clears. */
	public static boolean needUpdateEngine = false;
	public static boolean needBackupDb = false;
	public static boolean dbBackedUp = false;
	public static int giftCouponState = -1;
	public static int launchCount = 0;
	public static boolean flagL = false;

	/**
	 * A mounted card counts only while externalStorageUsable is true; otherwise externalFallback
	 * is returned.
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();

		if (externalStorageUsable && state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return externalFallback;
	}

	/**
	 * Returns null when there is no available network, on a non-mobile type, for a mobile APN that
	 * matches no rule, or on any exception, including a null instance. As a side effect it sets
	 * apnName from the mobile network's extra info. Some APN prefixes map to a fixed proxy on port
	 * 80, and an extra info starting with "#777" makes it read the preferred APN's user column.
	 */
	public static final HttpHost getProxyHost() {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) (instance != null ? instance.getApplicationContext() : null)
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			if (activeInfo == null || ! activeInfo.isAvailable()) {
				return null;
			}
			String type = activeInfo.getTypeName();
			String extraType = activeInfo.getExtraInfo();
			if (type.equalsIgnoreCase("MOBILE")) {
				if (extraType == null) {
					apnName = "";
				} else {
					apnName = extraType;
				}
				if (extraType != null) {
					if (extraType.toLowerCase().startsWith("")  
							|| extraType.toLowerCase().startsWith("uniwap") || extraType.toLowerCase().startsWith("")) {
						return new HttpHost("", 80);
					} else if(extraType.startsWith("#777")) {
						Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
						Cursor mCursor = (instance != null ? instance.getApplicationContext() : null).getContentResolver().query(
								CURRENT_APN_URI, null, null, null,
								null);
						HttpHost host = null;
						// Only the first row is read; host stays null when there is no row, the
						// user field is empty, or no prefix matches.
						if (mCursor != null&& mCursor.getCount() > 0) {
							mCursor.moveToFirst();
							String apn = mCursor
									.getString(mCursor
											.getColumnIndex("user"));
							if (apn != null && !apn.equals("")) {
								if (apn.startsWith("ctwap")) {
									host = new HttpHost("", 80);
									apnName = "";
								} else if (apn.toLowerCase().startsWith("")) {
									host = new HttpHost("", 80);
									apnName = "";
								} else if(apn.startsWith("ctnet")){
									apnName = "";
								}else if(apn.toLowerCase().startsWith("card")) {
									apnName = "";
								}
							}
						}
						// The cursor is closed before returning, whether or not a row was found.
						if (mCursor != null){
							mCursor.close();
						}
						return host;
					}
				}
			} else if (type.equalsIgnoreCase("WIFI") || type.equalsIgnoreCase("")) {
				apnName = "";
			}
			return null;
		} catch (Exception e) {
			Logger.getInstance();
			Logger.errorException("CloudaryApplication", e);
			apnName = "";
			return null;
		}
	}

	/**
	 * Keeps a comma-separated history of versions in the default preferences and returns it. With
	 * "1.0,1.1" stored, "1.2" gives "1.0,1.1,1.2" and "1.1" leaves it unchanged; with nothing
	 * stored the history becomes just the new version. The result is committed on every call.
	 */
	private static String recordVersion(String newversion) {
		String allversion = defaultPrefs.getString("key_all_version",
				null);
		if (allversion != null) {
			String[] versions = allversion.split(",");
			boolean found = false;
			if (versions != null && versions.length > 0) {
				for (String version : versions) {
					if (version != null) {
						if (version.equals(newversion)) {
							found = true;
							break;
						}
					}
				}
			}
			if (!found) {
				newversion = allversion + "," + newversion;
			} else {
				newversion = allversion;
			}
		}
		defaultPrefs.edit().putString("key_all_version", newversion)
		.commit();
		return newversion;
	}

	public static final List buildCollectionParams(ContextWrapper context) {
		String param0 = DensityUtil.getDeviceInfo();
		String param1 = "android.sdk." + DensityUtil.getSdkVersion();
		String ver = DensityUtil.getVersionInfo(context).replaceAll(
				"version ", "");
		// optype carries the whole version history, and computing it also records the current
		// version.
		String optype = recordVersion(ver);
		List params = new ArrayList(8);
		params.add(new LowerCaseNameValuePair("appid", ""));
		params.add(new LowerCaseNameValuePair("ctype", Build.MODEL));
		// userid is added only for a logged-in user.
		if (UserAccount.isLoggedIn()) {
			params.add(new LowerCaseNameValuePair("userid", UserAccount.getSdid()));
		}
		params.add(new LowerCaseNameValuePair("opobj", "0"));
		params.add(new LowerCaseNameValuePair("optype", optype));
		params.add(new LowerCaseNameValuePair("param1", param0));
		params.add(new LowerCaseNameValuePair("param2", param1));
		params.add(new LowerCaseNameValuePair("param3",context.getString(R.string.market_channel)));
		TelephonyManager tp = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String remark = tp.getSimCountryIso();
		// The remark joins SIM country, operator and serial with "&", using "nodata" for empty
		// values, for example "&us&nodata&nodata".
		remark = "&" + (TextUtils.isEmpty(remark) ? "nodata" : remark)
				+ "&";
		remark += (TextUtils.isEmpty(tp.getSimOperator())) ? "nodata" : tp.getSimOperator();
		remark += "&";
		remark += (TextUtils.isEmpty(tp.getSimSerialNumber())) ? "nodata"
				: tp.getSimSerialNumber();
		// apnName comes from the last getProxyHost call; the joined text is hashed and prefixed
		// with "#" before it is sent.
		remark = apnName + remark;
		remark = "#" + DensityUtil.hash(remark);
		params.add(new LowerCaseNameValuePair("remark", remark));
		params.add(new LowerCaseNameValuePair("method","sdl.Cloudary_OpenApi.client.datacollection"));
		return params;
	}

	/**
	 * All three values are written in one commit, and its result is returned.
	 */
	public static boolean saveLastReading(String bookName,
			String percent, int type) {
		SharedPreferences.Editor edit = defaultPrefs.edit();
		edit.putString("last_reading_content_text", bookName);
		edit.putString("last_reading_percent", percent);
		edit.putInt("last_reading_file_type", type);
		return edit.commit();
	}

	public static String getLastReadingText() {
		return defaultPrefs.getString("last_reading_content_text",
				"");
	}

	public static String getLastReadingPercent() {
		// Defaults to "0" when nothing has been saved.
		return defaultPrefs.getString("last_reading_percent", "0");
	}

	/**
	 * Every call starts a new sync thread; forceSync is passed through to it.
	 */
	public final void startBackgroundTask(boolean forceSync) {
		new SubscribeSyncThread(this, forceSync).start();
	}
}
