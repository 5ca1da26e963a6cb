/*
 * Keeps a push websocket open and turns pushed messages into notifications, driven entirely by
 * intent actions handled in onStartCommand. The static helpers and this service's own AlarmManager
 * alarms (an 8-minute watchdog and a one-shot reopen) deliver those actions back to the service.
 * The token, sdid, btag, notification counter and pushed book ids are persisted in the
 * "cloudarypush" preferences, and every write there is guarded by running. openConnection builds
 * the URL and hands it to ConnectTask; notifyMessage consumes messages and posts or aggregates
 * notifications.
 */
package com.quararex.cloudary.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.DensityUtil;

import java.util.HashSet;
import java.util.Random;

import unnamed.AppPrefs;
import unnamed.ConfigHolder;
import unnamed.StatPreference;

public class PushService extends Service {

	/**
	 * Gates every Logger/PushLog trace in this class; the static block also copies it into
	 * ConfigHolder.debug.
	 */
	public static final boolean debug = AppConfig.DEBUG;

	private static final String MODULE_NAME = "WebSocket";

	private static String serverAddress;
	/**
	 * Reopen delay is reopenBaseDelay plus a random share of reopenRandomRange, in ms. That is 1
	 * to 7 minutes in release and 0.5 to 5 minutes in debug.
	 */
	private static int reopenBaseDelay = 60000;
	private static int reopenRandomRange = 360000;

	static {
		ConfigHolder.debug = debug;
		if (debug) {
			serverAddress = "203.0.113.75:90";
			reopenBaseDelay = 30000;
			reopenRandomRange = 270000;
		} else {
			serverAddress = "push.example:80";
		}
	}

	private final boolean enabled = true;

	/**
	 * True only between onCreate and onDestroy; every preferences read and write checks it
	 * together with prefs.
	 */
	private boolean running = false;

	private Random random;

	/**
	 * Public, so code outside this class can assign it; the watchdog reads lastActiveTime from it,
	 * and closeConnection closes and clears it.
	 */
	public PushWebSocketClient webSocket;

	private ConnectTask webSocketTask;

	private BroadcastReceiver receiver;

	private String token = "";

	private String sdid = "";

	private boolean showNotification = true;

	private SharedPreferences prefs;

	/**
	 * Raw set of book id strings from UPDATE messages since the last reset. It is mirrored in the
	 * "books" preference as a comma list with a trailing comma.
	 */
	private HashSet pushedBookIds;

	private AlarmManager alarmManager;

	/**
	 * Sent as the bmsg URL parameter on each connect and persisted as "btag_int" by saveBtag.
	 */
	private int btag = 0;

	/**
	 * Cycles through 0 to 9 for non-update notifications; id 10 is reserved for the aggregated
	 * update notification.
	 */
	private int notificationId = 0;

	private String lastBookTitle = "";

	ConnectivityManager connectivityManager;

	/**
	 * Snapshot of connectivity taken in onCreate; scheduleReopen only arms the reopen alarm while
	 * it reports connected.
	 */
	NetworkState networkState;

	private static boolean isPushEnabled() {
		boolean enablePush = AppPrefs.getInstance().canPush();
		Logger.getInstance().debug(MODULE_NAME, "EnablePush:" + enablePush);
		return enablePush;
	}

	static void debugLog(String msg) {
		if (debug) {
			Logger.getInstance().debug(MODULE_NAME, msg);
			PushLog.writeLog(msg);
		}
	}

	public static void stopPushService(Activity context) {
		Intent intent = new Intent(context, PushService.class);
		context.stopService(intent);
	}

	/**
	 * A "guest" sdid is sent as empty, and with an empty token the service is not started at all.
	 */
	public static void startWebSocket(Context context, String token, String sdid) {
		if (!isPushEnabled()) {
			return;
		}

		if (sdid != null && sdid.equals("guest")) {
			sdid = "";
		}

		if (!TextUtils.isEmpty(token)) {
			Intent intent = new Intent(context, PushService.class);
			intent.setAction("com.quararex.cloudary.push.websocket_start");
			intent.putExtra("token", token);
			intent.putExtra("sdid", sdid);
			context.startService(intent);
		} else {
			Logger.getInstance().debug(MODULE_NAME, "PushService not started");
		}
	}

	/**
	 * Catches Error rather than Exception and records it under code "-9998" instead of
	 * propagating.
	 */
	public static void startFetchTask(Context context) {
		if (!isPushEnabled()) {
			return;
		}
		try {
			DelayedLoadTask task = new DelayedLoadTask(context);
			task.executeParallel(new Void[0]);
		} catch (Error e) {
			StatPreference.getInstance().recordCodeUri("-9998", "",
					"java.lang.verifyError");
		}
	}

	public static void reopenConnection(Context context) {
		if (!isPushEnabled()) {
			return;
		}
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("com.quararex.cloudary.push.reopen_connection");
		context.startService(intent);
	}

	public static void updateWebSocket(Activity context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("com.quararex.cloudary.push.websocket_update");
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (debug) {
			Logger.getInstance().debug(MODULE_NAME, "service onCreate");
			PushLog.writeLog("service onCreate");
		}
		// Must be set before the preference reads below, since each of them checks running.
		running = true;

		random = new Random();

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		prefs = getSharedPreferences("cloudarypush", Context.MODE_PRIVATE);
		pushedBookIds = new HashSet();
		// Runs after the set is allocated, so restored ids land in it.
		loadPushedBooks();
		// Restoring the counter and btag makes notification ids and bmsg continue across service
		// restarts.
		this.notificationId = (running && prefs != null) ? prefs.getInt(
				"notification_id", 0) : 0;

		this.btag = (running && prefs != null) ? prefs.getInt(
				"btag_int", 0) : 0;

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		IntentFilter connectFilter = new IntentFilter();
		connectFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		networkState = new NetworkState(info);
		receiver = new ConnectivityReceiver(this);
		registerReceiver(receiver, connectFilter);
		// Cancel then schedule the watchdog, first firing 480000 ms (8 minutes) from now and every
		// 8 minutes after.
		cancelAlarm("com.quararex.cloudary.push.watching_dog");
		scheduleAlarm("com.quararex.cloudary.push.watching_dog", System.currentTimeMillis()
				+ 480000L, 480000L);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or an empty action, is ignored and the base Service return value is used.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		String debugLog = "intent start action:" + action;
		if (debug) {
			Logger.getInstance().debug(MODULE_NAME, debugLog);
			PushLog.writeLog(debugLog);
		}
		if (TextUtils.isEmpty(action)) {
			return super.onStartCommand(intent, flags, startId);
		}

		if (action.equals("com.quararex.cloudary.push.watching_dog")) {

			if (webSocket != null) {
				long period = System.currentTimeMillis() - webSocket.lastActiveTime;
				debugLog = "WatchingDog: period is " + period;
				if (debug) {
					Logger.getInstance().debug(MODULE_NAME, debugLog);
					PushLog.writeLog(debugLog);
				}

				// A silence of at least 1260000 ms (21 minutes) since the socket's last activity
				// forces a reopen. At the 8-minute watchdog period, this is first seen on the
				// third check after the socket goes quiet.
				if (period >= 1260000L) {
					if (debug) {
						Logger.getInstance()
								.debug(MODULE_NAME,
										"WatchingDog: server stop send ping for 20 min");
						PushLog.writeLog("WatchingDog: server stop send ping for 20 min");
					}
					scheduleReopen();
				} else {
					if (debug) {
						Logger.getInstance().debug(MODULE_NAME,
								"WatchingDog: webSocket runs ok");
						PushLog.writeLog("WatchingDog: webSocket runs ok");
					}
				}
			} else {
				if (debug) {
					Logger.getInstance().debug(MODULE_NAME,
							"WatchingDog: webSocket is null");
					PushLog.writeLog("WatchingDog: webSocket is null");
				}
				// No socket at all, for example after websocket_stop or a failed connect, also
				// leads to a scheduled reopen.
				scheduleReopen();
			}
		} else if (action.equals("com.quararex.cloudary.push.reopen_connection")) {
			openConnection();
		} else if (action.equals("com.quararex.cloudary.push.websocket_start")) {
			if (pushedBookIds != null) {
				pushedBookIds.clear();
				clearPushedBooks();
			}
			lastBookTitle = "";
			String tmpToken = intent.getStringExtra("token");
			String tmpSdid = intent.getStringExtra("sdid");
			if (running && prefs != null) {
				sdid = tmpSdid;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("sdid", sdid);
				editor.commit();
				if (debug) {
					Logger.getInstance().debug(MODULE_NAME,
							"sdid commit success");
					PushLog.writeLog("sdid commit success");
				}
			}
			debugLog = "Token:" + (TextUtils.isEmpty(tmpToken) ? tmpToken : "***")
					+ ", sdid:" + tmpSdid;
			if (debug) {
				Logger.getInstance().debug(MODULE_NAME, debugLog);
				PushLog.writeLog(debugLog);
			}

			if (!TextUtils.isEmpty(tmpToken)) {
				if (token == null || !token.equals(tmpToken)) {
					if (debug) {
						Logger.getInstance().debug(MODULE_NAME,
								"token not the same, reopen connection");
						PushLog.writeLog("token not the same, reopen connection");
					}

					if (running && prefs != null) {
						token = tmpToken;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("token", token);
						editor.commit();
						if (debug) {
							Logger.getInstance().debug(MODULE_NAME,
									"token commit success");
							PushLog.writeLog("token commit success");
						}
					}

					openConnection();
				}
			}
		} else if (action.equals("com.quararex.cloudary.push.websocket_stop")) {
			// Only the socket and reopen alarm are dropped; the watchdog alarm keeps running and
			// will schedule a reopen once it sees the null socket.
			closeConnection();
		} else if (action.equals("com.quararex.cloudary.push.websocket_update")) {
			if (pushedBookIds != null) {
				pushedBookIds.clear();
				clearPushedBooks();
			}
			lastBookTitle = "";
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (debug) {
			Logger.getInstance().debug(MODULE_NAME, "service onDestroy");
			PushLog.writeLog("service onDestroy");
		}
		// Persisting the counter and clearing books must happen before running becomes false,
		// because both writes are skipped once it is false.
		if (running && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("notification_id", this.notificationId);
			editor.commit();
		}
		clearPushedBooks();
		running = false;
		closeConnection();
		unregisterReceiver(receiver);
		cancelAlarm("com.quararex.cloudary.push.watching_dog");
		cancelAlarm("com.quararex.cloudary.push.reopen_connection");
		if (pushedBookIds != null) {
			pushedBookIds.clear();
			pushedBookIds = null;
		}
		if (debug) {
			PushLog.closeLog();
		}
		super.onDestroy();
	}

	private void openConnection() {
		// Closing first ensures at most one connect task and socket exist at a time.
		closeConnection();
		try {
			// Preferences take precedence; the in-memory value is only the fallback when the key
			// is absent.
			this.token = (running && prefs != null) ? prefs.getString(
					"token", this.token) : null;
			this.sdid = (running && prefs != null) ? prefs.getString(
					"sdid", this.sdid) : null;
			String builder = "begin openConnection---- mToken:"
					+ (TextUtils.isEmpty(this.token) ? this.token : "***")
					+ ",mSdid:" + this.sdid;
			if (debug) {
				Logger.getInstance().debug(MODULE_NAME, builder);
				PushLog.writeLog(builder);
			}
			if (!TextUtils.isEmpty(this.token)) {
				String version = DensityUtil
						.getVersionName(CloudaryApplication.getAppContext()).replaceAll(
								"version ", "");

				if (version == null) {
					version = "";
				}

				String channel = CloudaryApplication.getAppContext()
						.getString(R.string.market_channel);

				if (channel == null) {
					channel = "";
				}
				// The URL carries btag as bmsg plus token, version and channel. The token is
				// replaced by "***" before logging.
				String url = String
						.format("ws://%1$s/websocket?text=0&bmsg=%2$d&token=%3$s&version=%4$s&channel=%5$s",
								serverAddress, this.btag, this.token, version,
								channel);
				String urlString = "url:" + url.replace(this.token, "***");
				if (debug) {
					Logger.getInstance().debug(MODULE_NAME, urlString);
					PushLog.writeLog(urlString);
				}

				// The task receives this service, so it can set webSocket and call back into it.
				webSocketTask = new ConnectTask(this);
				webSocketTask.execute(new String[] { url });
			}
		} catch (final Exception e) {
			String expString = "reopen exception:" + e.getMessage();
			if (debug) {
				Logger.getInstance().debug(MODULE_NAME, expString);
				PushLog.writeLog(expString);
			}
		}
	}

	/**
	 * Cancels the connect task with interruption, closes the socket and cancels any pending
	 * reopen. If any step throws, it clears the socket and schedules a reopen instead.
	 */
	final void closeConnection() {
		String testString = "close connection";
		if (debug) {
			Logger.getInstance().debug(MODULE_NAME, testString);
			PushLog.writeLog(testString);
		}
		try {
			if (webSocketTask != null) {
				webSocketTask.cancel(true);
				webSocketTask = null;
			}
			if (this.webSocket != null) {
				this.webSocket.close();
				webSocket = null;
			}

			cancelAlarm("com.quararex.cloudary.push.reopen_connection");
		} catch (Exception e) {
			String debugLog = "close webSocket exception:" + e.getMessage();
			if (debug) {
				Logger.getInstance().debug(MODULE_NAME, debugLog);
				PushLog.writeLog(debugLog);
			}
			this.webSocket = null;
			scheduleReopen();
		}
	}

	/**
	 * Example: a nextDouble of 0.5 in release gives 60000 + 180000 = 240000 ms, a 4-minute delay.
	 * The watchdog is restarted at 8 minutes from now, and the reopen alarm is armed only while
	 * running and connected.
	 */
	public final void scheduleReopen() {
		long delay = reopenBaseDelay
				+ (long) ((double) reopenRandomRange * random.nextDouble());
		if (debug) {
			String testString = "reopen connection after," + delay
					+ " 1 mEnablePush:" + enabled + ", 2 mIsRunning:"
					+ this.running + ", 3 network:" + networkState.isConnected();

			if (debug) {
				Logger.getInstance().debug(MODULE_NAME, testString);
				PushLog.writeLog(testString);
			}
		}
		cancelAlarm("com.quararex.cloudary.push.reopen_connection");
		cancelAlarm("com.quararex.cloudary.push.watching_dog");
		scheduleAlarm("com.quararex.cloudary.push.watching_dog", System.currentTimeMillis()
				+ 480000L, 480000L);

		if (this.running && networkState.isConnected()) {
			scheduleAlarm("com.quararex.cloudary.push.reopen_connection", System
					.currentTimeMillis() + delay, 0);
		}
	}

	@SuppressWarnings("deprecation")
	public final void notifyMessage(PushMessage message) {
		if (message.getPushType() == PushType.NONE
				|| handleLocalMessage(message)) {
			return;
		}
		PushType type = message.getPushType();

		int tmpId;
		switch (type) {
		case UPDATE: {
			tmpId = 10;
			break;
		}
		case NONE: {
			tmpId = -1;
			break;
		}
		default: {
			// Non-update types get the next slot modulo 10, so after 9 comes 0, and at most ten
			// such notifications coexist before one is replaced.
			notificationId = (notificationId + 1) % 10;
			tmpId = notificationId;
			break;
		}
		}

		String notificationString = "notification id : " + tmpId;
		if (debug) {
			Logger.getInstance().debug(MODULE_NAME, notificationString);
			PushLog.writeLog(notificationString);
		}
		if (tmpId < 0) {
			return;
		}

		if (this.showNotification) {
			String messageSdid = message.getSdid();
			// Messages addressed to a different, non-empty sdid are dropped.
			if (!TextUtils.isEmpty(messageSdid) && !messageSdid.equals(sdid)) {
				return;
			}
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());

		builder.setAutoCancel(true);
		PendingIntent pendingIntent = null;

		Intent intent = new Intent();
		if (message != null) {
			Logger.getInstance().error("PushTypeManager", "message:" + message.toString());
			switch (message.getPushType()) {
			case ACTIVITY:
				// 活动
				intent.setAction("cloudary.intent.action.webview");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("intent_extra_webview_url",
						message.getExtend());
				break;
			case FREE:
				// 全站免费
				intent.setAction("cloudary.intent.action.tabhost");
				intent.putExtra("TABID", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case SUBJECT:
				// 分类
				intent.setAction("cloudary.intent.action.subject");
				intent.putExtra("SUBJECTBOOKLISTID",
						message.getExtend());
				intent.putExtra("SUBJECTNAME", message.getTitle());
				intent.putExtra("SUBJECTDETAIL", message.getContent());
				break;
			case COUPON:
				// 优惠券
				intent.setAction("cloudary.intent.action.tabhost");
				intent.putExtra("TABID", 2);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case UPDATE:
				// 更新
				intent.setAction("cloudary.intent.action.tabhost");
				intent.putExtra("TABID", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case MESSAGE:
				// 未读消息数
				intent.setAction("cloudary.intent.action.message");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			default:
				break;
			}
		}

		// Only types that set an action get a PendingIntent, so other types post nothing. The
		// request code tmpId keeps each slot's PendingIntent separate, and FLAG_UPDATE_CURRENT
		// refreshes its extras.
		if (!TextUtils.isEmpty(intent.getAction())) {
			pendingIntent = PendingIntent.getActivity(this, tmpId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if (pendingIntent != null) {

			builder.setContentIntent(pendingIntent);

			if (pushedBookIds == null) {
				pushedBookIds = new HashSet();
			}
			// The update slot aggregates books. Each id is added to the set and appended as "id,"
			// to the "books" preference, and the text shows either the single message title or a
			// count of books, with the looked-up name of the latest one when found.
			if (tmpId == 10) {
				String books = PushMessage.getRpidBookId(message);
				pushedBookIds.add(books);
				String logString = "rpid_bookid:" + books + ", size:"
						+ pushedBookIds.size();
				if (debug) {
					Logger.getInstance().debug(MODULE_NAME, logString);
					PushLog.writeLog(logString);
				}

				if (running && prefs != null) {
					SharedPreferences.Editor editor = prefs.edit();
					StringBuffer buffer = new StringBuffer();
					buffer.append(
							(running && prefs != null) ? prefs.getString(
									"books", "") : null).append(books).append(
							",");
					editor.putString("books", buffer.toString());

					editor.commit();
					if (debug) {
						Logger.getInstance().debug(MODULE_NAME,
								"rpid_bookid commit success");
						PushLog.writeLog("rpid_bookid commit success");
					}
				}

				builder.setContentTitle(getString(R.string.app_name));
				lastBookTitle = BookNameLookup.getBookName(books);

				if (pushedBookIds.size() < 2) {
					builder.setContentText(message.getTitle());
				} else {
					if (TextUtils.isEmpty(lastBookTitle)) {
						builder.setContentText(String.format(
								getString(R.string.notification_book_update_2),
								pushedBookIds.size()));
					} else {
						builder.setContentText(String.format(
								getString(R.string.notification_book_update_1),
								lastBookTitle, pushedBookIds.size()));
					}

				}

			} else {
				builder.setContentTitle(message.getTitle());
				builder.setContentText(message.getContent());
			}
			builder.setTicker(message.getTitle());
			builder.setSmallIcon(R.drawable.icon);
			builder.setWhen(System.currentTimeMillis());
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(tmpId, builder.build());
		}

	}

	/**
	 * Returns true when the message was consumed here. CONFIG toggles DailyWorksService, and
	 * UPDATE_SHELF broadcasts a tag that is 0 for an empty extend, the parsed long when numeric,
	 * or the current time when parsing fails.
	 */
	private boolean handleLocalMessage(PushMessage message) {
		boolean handled = false;
		if (message.getPushType() == PushType.CONFIG) {
			PushConfig config = message.getConfig();
			if (config != null) {
				DailyWorksService.setEnabled(this, config.enabled);
			}
			handled = true;
		} else if (message.getPushType() == PushType.UPDATE_SHELF) {
			Intent intent = new Intent("com.quararex.cloudary.push.update_shelf");
			long tag = 0L;
			String tagStr = message.getExtend();
			if (!TextUtils.isEmpty(tagStr)) {
				try {
					tag = Long.valueOf(tagStr);
				} catch (Exception e) {
					tag = System.currentTimeMillis();
				}
			}
			intent.putExtra("shelf_update_tag", tag);
			sendBroadcast(intent);
			handled = true;
		}
		return handled;
	}

	/**
	 * Takes effect on the next connect, because btag is only read while building the URL.
	 */
	public final void saveBtag(int data) {
		if (running && prefs != null) {
			this.btag = data;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("btag_int", data);
			editor.commit();
			if (debug) {
				Logger.getInstance().debug(MODULE_NAME, "data commit success");
				PushLog.writeLog("data commit success");
			}
		}
	}

	/**
	 * Clears only the stored list; callers clear the in-memory set themselves.
	 */
	private void clearPushedBooks() {
		if (running && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("books", "");
			editor.commit();
			if (debug) {
				Logger.getInstance().debug(MODULE_NAME,
						"clear rpid_bookid commit success");
				PushLog.writeLog("clear rpid_bookid commit success");
			}
		}
	}

	/**
	 * Splitting "a,b," yields "a" and "b"; the empty pieces left by the trailing comma are
	 * skipped, and any exception is logged and leaves the set partly filled.
	 */
	private void loadPushedBooks() {
		if (running && prefs != null) {
			try {
				String bookArray = running && prefs != null ? prefs.getString(
						"books", "") : null;
				String[] books = bookArray.split(",");
				for (String bookid : books) {
					if (!TextUtils.isEmpty(bookid)) {
						this.pushedBookIds.add(bookid);
					}
				}
			} catch (Exception e) {
				String expString = "init books exception:" + e.getMessage();
				if (debug) {
					Logger.getInstance().debug(MODULE_NAME, expString);
					PushLog.writeLog(expString);
				}
			}
		}
	}

	public static void enableIPv4Stack() {
		// The two JVM networking properties are only changed when Build.PRODUCT equals
		// "google_sdk".
		if ("google_sdk".equals(Build.PRODUCT)) {
			// 强制使用IPv4
			System.setProperty("java.net.preferIPv6Addresses", "false");
			System.setProperty("java.net.preferIPv4Stack", "true");
		}
	}

	/**
	 * Both helpers use request code 0 and differ only by action, so scheduling an action replaces
	 * its earlier alarm. Because the type is RTC, the alarm does not wake a sleeping device.
	 */
	private void scheduleAlarm(String action, long time, long period) {
		if (this != null) {
			Intent intent = new Intent(this, PushService.class);
			intent.setAction(action);
			PendingIntent alarmIntent = PendingIntent.getService(this, 0,
					intent, 0);
			alarmManager.setRepeating(AlarmManager.RTC, time, period,
					alarmIntent);
		}
	}

	private void cancelAlarm(String action) {
		if (this != null) {
			Intent intent = new Intent(this, PushService.class);
			intent.setAction(action);
			PendingIntent alarmIntent = PendingIntent.getService(this, 0,
					intent, 0);
			alarmManager.cancel(alarmIntent);
		}
	}

}
