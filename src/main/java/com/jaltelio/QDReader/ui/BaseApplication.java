/*
 * Application subclass that, at process start, gathers device identifiers, channel, version and
 * screen values into public fields, loads the signed-in user from stored settings, sets the
 * endpoint fields in UrlConstants and starts two background services. Other code reaches this
 * state through the static instance, which is assigned at the top of onCreate, so getInstance
 * returns null before then. Several settings are read lazily and cached in int fields where -1
 * means not yet loaded. The user is held in three fields, user, data and userInfo, which loadUser
 * and releaseResources keep pointing at the same object.
 */
package com.jaltelio.QDReader.ui;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dcsdk.core.session.SdkSession;
import com.jaltelio.QDReader.analytics.EventLogger;
import com.jaltelio.QDReader.analytics.EventTracker;
import com.jaltelio.QDReader.common.AppInitializer;
import com.jaltelio.QDReader.common.AppRegistry;
import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.common.FileCache;
import com.jaltelio.QDReader.common.UedasConfig;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.message.MsgService;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.bookshelf.ShelfCache;
import com.quararex.cloudary.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class BaseApplication extends Application {
	AppInitializer appInitializer;

	public int versionCode = 0;
	/** The version code under the name the rating prompt compares its stored version with. */
	public int packageInfo = 0;
	public String versionName = "";
	public String carrierName = "";
	public String imei;
	public String imsi;
	public boolean offlineMode = false;
	public boolean hasAgreed = false;
	public boolean adEnabled = true;
	public boolean trialMode = false;
	public String osVersion;
	public String deviceModel;
	public String sdkVersion;
	public int siteTypeId = 0;
	public boolean forceUpdate = false;
	public boolean newUser = false;
	public String channel;
	public String configChannel;
	public String macAddress;
	public String androidId;
	public String cpuSerial;
	public String deviceInfo;
	public int skipCount;
	public int retryCount;
	public boolean pendingFlag;
	public String simSerial;
	public String simSerialFallback;
	public UserInfo user;
	/** The signed-in user under the name the profile screens read (null when signed out). */
	public UserInfo data;
	public UserInfo userInfo;
	public static Object lock = new Object();

	public int splashCount = 0;

	/**
	 * Holds -1 until isNewShelf parses SettingNewShelf; resetNewShelfSetting puts it back to -1 so
	 * the next call reads the setting again.
	 */
	private int newShelfSetting = -1;
	/**
	 * Holds -1 until isGzipEnabled reads SettingGZip, then 1 or the parsed stored value.
	 */
	public int gzipSetting = -1;
	private FileCache fileCache;
	public long launchTime = 0;
	public int counter = 0;
	public boolean splashShown = false;
	public int loginType = -1;
	public String userAgent;
	/**
	 * Entry names compared without regard to case; null until addEntry or isNewEntry first runs,
	 * and set back to null by clearEntries.
	 */
	private ArrayList entries;
	private int pageIndex = -1;
	public boolean needsReload = false;
	public boolean firstRun = false;
	public EventTracker cmfuTracker;
	/**
	 * Set at the top of onCreate and returned by getInstance.
	 */
	private static BaseApplication instance;
	/**
	 * Holds -1 until isThirdPartyBuild first runs, then 1 or 0 for the rest of the process.
	 */
	private int hasBundledBooks = -1;

	/**
	 * Static, so one timestamp is shared by every caller of isDoubleClick.
	 */
	private static long lastClickTime;

	/**
	 * UedasGZip value read from UedasConfig by trackEvent; null means it has not been read yet.
	 */
	private String uedasGzipValue = null;

	// Device and channel values under the names the main screen reads them by
	public String iccid;
	public String mac;
	public String model;
	public String sourceChannel;
	public String channelId;
	public String appVersion;
	public String statisticsFlag;
	public int screenWidth;
	public int screenHeight;
	public int balance;
	public boolean configLoaded = false;
	public boolean mainScreenActive = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so getInstance already returns this object to code run
		// later in onCreate.
		instance = this;
		appInitializer = new AppInitializer();
		cmfuTracker = new EventTracker(this);
		appInitializer.attach(this);

		PackageManager pManager;
		CookieSyncManager.createInstance(this);
		
		final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Each identifier read sits in its own try, so a missing permission or service leaves only
		// that field null and startup goes on.
		try {
			// 读取IMEI，国际移动设备机身码(GSM)或国际移动设备标识(CDMA)
			imei = tm.getDeviceId();
			// 读取SubscriberId，国际移动用户识别码，对GSM终端为IMSI，对CDMA终端为MIN
			imsi = tm.getSubscriberId();
			simSerial = tm.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			final WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
			macAddress = wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			final TelephonyManager tm2 = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Second SIM serial read kept in its own field; iccid later copies simSerial, not this
			// one.
			simSerialFallback = tm2.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// readCpuSerial catches its own errors and falls back to its default string.
		cpuSerial = readCpuSerial();

		try {
			deviceInfo = buildDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
			deviceInfo = "";
		}

		if (isThirdPartyBuild()) {
			carrierName = "";
		} else {
			carrierName = "";
		}

		// Without a device id, fall back to a stored id, the MAC address or a random one
		if (imei == null || imei.length() == 0) {
			String string = SettingsStore.getString("UUID", "");
			if (string.equals("")) {
				UUID uuid;
				if (macAddress != null && macAddress.length() > 0) {
					string = macAddress;
					SettingsStore.putString("UUID", string);
					imei = string;
				} else {
					uuid = UUID.randomUUID();
					String uuidStr = uuid.toString();
					string = uuidStr.replaceAll("-", "");
					// A random UUID loses its four hyphens, leaving 32 hex characters, and the
					// first 15 are kept, the length of an IMEI; it is stored under UUID so later
					// launches reuse it instead of drawing a new one.
					string = string.substring(0, 15);
					SettingsStore.putString("UUID", string);
					imei = string;
				}
			} else {
				imei = string;
			}
		}

		final ContentValues initialValues = new ContentValues();
		initialValues.put("Imei", imei);
		// The resolved id is inserted into ImeiTable on every launch.
		DatabaseAccess.getInstance().insert("ImeiTable", initialValues);

		try {
			// The Debug flag must be set before the URL fields below are chosen; a missing or
			// malformed file leaves UrlConstants.debug unchanged.
			String buildJson = new String(AssetReader.read(this, "BuildConfig.txt"));
			JSONObject jsonObj = new JSONObject(buildJson);
			UrlConstants.debug = jsonObj.optBoolean("Debug", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// config.txt holds pipe-separated fields and only the first is used; the pipe is escaped
		// because split takes a regular expression, so "abc|x" gives configChannel "abc".
		String ch = new String(AssetReader.read(this, "config.txt"));
		String[] sub = ch.split("\\|");
		if (sub.length > 0) {
			configChannel = sub[0];
		}

		// The channel comes from config.txt only on the first launch and is saved as Source; later
		// launches keep the saved value even if config.txt changes.
		ch = SettingsStore.getString("Source", "");
		if (ch.equals("")) {
			channel = configChannel;
			SettingsStore.putString("Source", channel);
		} else {
			channel = ch;
		}
		sourceChannel = channel;
		channelId = channel;
		osVersion = Build.VERSION.RELEASE;
		// Pipes are replaced with underscores so these values carry no pipe character.
		deviceModel = Build.MODEL != null ? Build.MODEL.replaceAll("\\|", "_") : "";
		sdkVersion = Build.VERSION.SDK != null ? Build.VERSION.SDK.replaceAll("\\|", "_") : "";

		try {
			pManager = getPackageManager();
			PackageInfo info = pManager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			packageInfo = versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		appVersion = versionName;
		// Stored as the text "true" or "false".
		statisticsFlag = String.valueOf(isMmMarketChannel());

		String adFile = "ad.txt";
		String ad = new String(AssetReader.read(getApplicationContext(), adFile));
		if (ad.length() == 0) {
			adEnabled = true;
		}
		// Only the exact text 0, case ignored, turns ads off; any other content keeps the default
		// of true.
		if (ad.equalsIgnoreCase("0")) {
			adEnabled = false;
		}

		iccid = simSerial;
		mac = macAddress;
		model = deviceModel;
		// Pixel size read once at launch; nothing here updates it on rotation.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		loadUser();

		// Append app info to the WebView user agent
		try {
			WebView tempWebView = new WebView(this);
			WebSettings settings = tempWebView.getSettings();
			userAgent = settings.getUserAgentString();
			// If the WebView cannot be created, userAgent stays null; otherwise the suffix reads,
			// for example, " QDReaderAndroid/2.1/21/abc" for version 2.1, code 21 and channel abc.
			userAgent = userAgent + " QDReaderAndroid/" + versionName + "/" + versionCode + "/" + channel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Seeds SettingNewShelf with 1 only when it is missing; isNewShelf later parses it.
		String newShelf = SettingsStore.getString("SettingNewShelf", "-1");
		if ("-1".equals(newShelf)) {
			SettingsStore.putString("SettingNewShelf", "1");
		}
		try {
			// A non-numeric stored value throws before assignment and is caught, leaving
			// siteTypeId at 0; when the stored value is -1 the branch below picks and saves one,
			// so later launches skip it.
			String siteTypeId_temp = SettingsStore.getString("SettingSiteTypeId", "-1");
			siteTypeId = Integer.valueOf(siteTypeId_temp);
			if (siteTypeId == -1) {
				if (channel == null) {
					siteTypeId = 0;
					SettingsStore.putString("SettingSiteTypeId", "0");
				} else {
					if (channel.startsWith("")) {
						siteTypeId = 1;
						SettingsStore.putString("SettingSiteTypeId", "1");
						SettingsStore.putString("SettingAutoSwitchToMyIsGirl", "1");
					} else {
						siteTypeId = 0;
						SettingsStore.putString("SettingSiteTypeId", "0");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppRegistry registry = AppRegistry.get();
		registry.register(instance);

		// Delete a downloaded update apk whose package and version match the installed app.
		boolean deleteApk = false;
		String apkFile = getFileCache().getDirectory() + "QDReader.apk";
		File file = new File(apkFile);
		if (file.exists()) {
			try {
				PackageManager pm = getPackageManager();
				// getPackageArchiveInfo gives null for an unreadable file; the apk is deleted only
				// when its package and versionCode match the installed app, so installed 21 and
				// apk 21 deletes it while apk 22 is kept.
				PackageInfo info = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
				if (info != null) {
					ApplicationInfo appInfo = info.applicationInfo;
					String packageName = appInfo.packageName;
					int versionCode = info.versionCode;
					if (getPackageName().equals(packageName) && versionCode == this.versionCode) {
						deleteApk = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (deleteApk) {
				file.delete();
			}
		}
		// The base URL depends on the build kind and the debug flag, the other two only on the
		// debug flag; UrlConstants.init runs after all three are set.
		if (isThirdPartyBuild()) {
			UrlConstants.baseUrl = "";
		} else {
			if (UrlConstants.debug) {
				UrlConstants.baseUrl = "";
			} else {
				UrlConstants.baseUrl = "";
			}
		}
		if (UrlConstants.debug) {
			UrlConstants.ifUrl = "";
		} else {
			UrlConstants.ifUrl = "http://1.if.reader.example/";
		}

		 if (UrlConstants.debug) {
			 UrlConstants.mobileUrl = "";
		 } else {
			 UrlConstants.mobileUrl = "http://m.reader.example/";
		 }
		 UrlConstants.init();

		 // Services start last, after URLs, channel and user have been set.
		 Intent tintent = new Intent();
		 tintent.setClass(this, DailyWorksService.class);
		 startService(tintent);
		 startService(new Intent(this, MsgService.class));

	}

	/**
	 * Returns true when the last recorded click was under 1000 ms ago, without recording the new
	 * one, so clicks at 0, 600 and 1100 ms give false, true, false; an interval of 0 ms counts as
	 * a new click.
	 */
	public static boolean isDoubleClick() {
		final long currentTime = System.currentTimeMillis();
		final long timeInterval = currentTime - lastClickTime;
		if (0 < timeInterval && timeInterval < 1000) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * The result is 1 only when assets/books lists at least one file and the package name is not
	 * com.jaltelio.QDReader, case ignored; any error counts as 0.
	 */
	public final boolean isThirdPartyBuild() {
		if (hasBundledBooks == -1) {
			try {
				AssetManager am = getResources().getAssets();
				String[] files = am.list("books");
				if (files != null && files.length > 0) {
					if ("com.jaltelio.QDReader".equalsIgnoreCase(getPackageName())) {
						hasBundledBooks = 0;
					} else {
						hasBundledBooks = 1;
					}
				} else {
					hasBundledBooks = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				hasBundledBooks = 0;
			}
		}
		boolean bRet = false;
		if (hasBundledBooks == 1)
			bRet = true;
		return bRet;
	}

	/**
	 * Created on first use without locking; getStorage, getDirectories and getPathConfig all
	 * return this same object.
	 */
	public final FileCache getFileCache() {
		if (fileCache == null) {
			fileCache = new FileCache(this);
		}
		return fileCache;
	}

	/**
	 * Linear scan ignoring case, so adding "Book" and then "book" keeps a single entry.
	 */
	public final void addEntry(String entryName) {
		if (entries == null) {
			entries = new ArrayList();
		}
		for (int i = 0; i < entries.size(); i++) {
			if (((String) entries.get(i)).equalsIgnoreCase(entryName)) {
				return;
			}
		}
		entries.add(entryName);
	}

	/**
	 * Also empties the shared ShelfCache.
	 */
	public final void clearEntries() {
		entries = null;
		ShelfCache.get().clear();
	}

	/**
	 * Only checks and never adds, so callers pair it with addEntry.
	 */
	public final boolean isNewEntry(String entryName) {
		if (entries == null) {
			entries = new ArrayList();
		}
		for (int i = 0; i < entries.size(); i++) {
			if (((String) entries.get(i)).equalsIgnoreCase(entryName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rereads config.txt on every call and looks only at its first pipe-separated field.
	 */
	public final boolean isConfigValid() {
		String ch = new String(AssetReader.read(this, "config.txt"));
		String[] sub = ch.split("\\|");
		if (sub.length > 0) {
			String c = sub[0];
			if (c.equalsIgnoreCase("") || c.equalsIgnoreCase("")) {
				return false;
			}
		}
		return true;
	}

	public final FileCache getStorage() {
		return getFileCache();
	}

	/** The program's folders (config, cache, covers, temp, books). */
	public final FileCache getDirectories() {
		return getFileCache();
	}

	public final FileCache getPathConfig() {
		return getFileCache();
	}

	/**
	 * Tries a load from settings first, so a token saved since the last check counts as signed in.
	 */
	public final boolean isLoggedIn() {
		if (user == null) {
			loadUser();
		}
		return user != null;
	}

	/** Lets go of the signed-in user and the cached entries when the main screen closes. */
	public final void releaseResources() {
		clearEntries();
		user = null;
		data = null;
		userInfo = null;
	}

	/**
	 * Exact, case-sensitive comparison with the first field of config.txt.
	 */
	public final boolean isMmMarketChannel() {
		return configChannel.equals("mmmarket");
	}

	public final String getImsi() {
		return imsi;
	}

	/**
	 * The first five digits of the IMSI select a carrier name from string resources; a shorter
	 * IMSI or an unknown code gives an empty string.
	 */
	public final String getCarrierName() {
		if (imsi == null || imsi.equals("") || imsi.length() < 5)
			return "";

		String code = imsi.substring(0, 5);
		if (code.equals("46001"))
			return getString(R.string.china_liantong);
		if (code.equals("46000") || code.equals("46002") || code.equals("46007"))
			return getString(R.string.china_yidong);
		if (code.equals("46003"))
			return getString(R.string.china_dianxin);

		return "";
	}

	/**
	 * Reads up to 99 lines of /proc/cpuinfo through a shell process and keeps the trimmed text
	 * after the first colon on the first line containing Serial, so "Serial : 00ab" gives "00ab";
	 * no match or an error returns the default set at the start.
	 */
	private static String readCpuSerial() {
		String cpuAddress = "0000000000000000";
		try {
			// 读取CPU信息
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// 查找CPU序列号
			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str != null) {
					// 查找到序列号所在行
					if (str.indexOf("Serial") >= 0) {
						cpuAddress = str.substring(str.indexOf(":") + 1, str.length()).trim();
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cpuAddress;

	}

	/**
	 * Joins kernel text, release, model and display with no separator; an IOException leaves the
	 * text null in the first slot.
	 */
	private static String buildDeviceInfo() {
		String[] sysInfo = { "null", "null", "null", "null" };
		try {
			FileReader fr = new FileReader("/proc/version");
			BufferedReader br = new BufferedReader(fr, 8192);
			sysInfo[0] = br.readLine().split("")[2];
			br.close();
		} catch (IOException e) {
		}
		sysInfo[1] = Build.VERSION.RELEASE;
		sysInfo[2] = Build.MODEL;
		sysInfo[3] = Build.DISPLAY;
		String dev = "";
		for (String s : sysInfo) {
			dev += s;
		}
		return dev.replaceAll("\\|", "_");
	}

	/**
	 * Returns 0 when no user can be loaded.
	 */
	public final long getQDUserId() {
		if (user == null) {
			loadUser();
			if (user == null) {
				return 0;
			}
		}
		return user.userId;
	}

	/**
	 * A non-empty SettingUserToken is parsed into user, the id and name are passed to SdkSession
	 * and DefaultSortProvider, and SettingLoginCount grows by one on each load, "4" becoming "5";
	 * an empty token leaves user as it was, and AppState.isLoggedIn follows user.
	 */
	public final void loadUser() {
		try {
			String userToken = SettingsStore.getString("SettingUserToken", "");
			if (userToken != null && userToken.length() > 0) {
				user = UserInfo.parse(userToken);
				SdkSession.setUser(this, "" + user.userId, "" + user.userName);
				DefaultSortProvider.getInstance().userName = user.userName;
				SettingsStore.putString("SettingLoginCount",
						String.valueOf(Long.parseLong(SettingsStore.getString("SettingLoginCount", "0")) + 1));
			}
			com.jaltelio.QDReader.ui.state.AppState.isLoggedIn = user != null;
			data = user;
			userInfo = user;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * NEW_TASK is required to start an activity from the application context; if nothing can open
	 * the URL, a long toast is shown instead.
	 */
	public final void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.weizhaodao_liulanqi), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Build.VERSION.SDK is text; a non-numeric value returns 0.
	 */
	public static int getSdkVersion() {
		int ret = 0;
		try {
			ret = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A missing setting is saved as 1, so gzip is on by default; an unparsable value is treated as
	 * 1, and the result stays cached for the life of the process.
	 */
	public final boolean isGzipEnabled() {
		if (gzipSetting == -1) {
			String set = SettingsStore.getString("SettingGZip", "");
			if (set.equals("")) {
				SettingsStore.putString("SettingGZip", "1");
				set = "1";
			}
			try {
				gzipSetting = Integer.valueOf(set);
			} catch (Exception e) {
				e.printStackTrace();
				gzipSetting = 1;
			}
		}
		return gzipSetting == 1;
	}

	public final void resetNewShelfSetting() {
		newShelfSetting = -1;
	}

	/**
	 * Unlike isGzipEnabled, a non-numeric stored value is not caught here.
	 */
	public final boolean isNewShelf() {
		if (newShelfSetting == -1) {
			String set = SettingsStore.getString("SettingNewShelf", "1");
			newShelfSetting = Integer.valueOf(set);
		}
		return newShelfSetting == 1;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int index) {
		pageIndex = index;
	}

	/**
	 * Parses SettingIsNight on every call, with 0 when it is unset.
	 */
	public static int getNightMode() {
		return Integer.parseInt(SettingsStore.getString("SettingIsNight", "0"));
	}

	/**
	 * Every event is logged, then sent to EventLogger when UedasGZip is 1, case ignored, and
	 * otherwise to cmfuTracker.
	 */
	public final void trackEvent(String pageName, String pageDesc, String actionId, String actionDesc, String value,
			String origination) {
		Log.w("CmfuTracker,", pageName + "," + pageDesc + "," + actionId + "," + actionDesc + "," + value + ","
				+ origination);

		if (uedasGzipValue == null) {
			UedasConfig uedasConfig = new UedasConfig(this);
			uedasGzipValue = uedasConfig.getValue("UedasGZip");
		}

		if ("1".equalsIgnoreCase(uedasGzipValue)) {
			EventLogger.log(pageName, pageDesc, actionId, actionDesc, value, origination);
		} else {
			cmfuTracker.track(pageName, pageDesc, actionId, actionDesc, value, origination);
		}
	}
}
