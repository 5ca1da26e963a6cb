/*
 * Queries the server for a notification message. When the reply has both a message and a url, it
 * posts a system notification whose tap is broadcast back to a MessageReceiver. The constructor
 * registers that receiver for the action "<package>:GetNotifyInfoTask" before any request.
 * parseContent saves a timestamp, checks resultCode and builds the notification, and static fields
 * remember which receiver belongs to the notification on screen. handleResult then unregisters
 * this task's receiver unless it is that shown one.
 */
package com.quararex.recommend.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.recommend.services.OnAlarmReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ResultCallback;
import unnamed.RecommendPrefs;
import unnamed.RecommendStats;
import unnamed.RecommendUtils;
import unnamed.TextRequestTask;

public final class GetNotifyInfoTask extends TextRequestTask
{
	/**
	 * Extra key under which the url travels in the tap intent; MessageReceiver reads the same key.
	 */
	private final String notifyUrlKey;
	private String lastUrl;
	public GetNotifyInfoTask$MessageReceiver receiver;

	private boolean notified = false;

	/**
	 * Shared by all instances: the receiver and context of the shown notification, so a newer
	 * notification can unregister the older receiver.
	 */
	private static GetNotifyInfoTask$MessageReceiver shownReceiver;
	private static Context shownContext;

	public GetNotifyInfoTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
		notifyUrlKey = (new StringBuilder()).append("RECOMMEND_NOFITY_URL").toString();
		lastUrl = "";
		receiver = new GetNotifyInfoTask$MessageReceiver(this);
		notified = false;
		taskType = 108;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("queryNotify").toString();
		String receiverAction = (new StringBuilder()).append(context.getPackageName()).append(":GetNotifyInfoTask").toString();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiverAction);
		// Registered at once; it is released in handleResult, when a newer notification replaces
		// it, or by the receiver itself after a tap.
		context.registerReceiver(receiver, filter);
	}

	@Override
	protected final Map parseContent(String content)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append("GetNotifyInfoTask:").append(content).toString());
		Map map = new HashMap();
		map.put("tasktype", Integer.valueOf(taskType));
		map.put("errcode", Integer.valueOf(1));
		// The timestamp is saved for every reply, even one that fails to parse.
		RecommendPrefs.saveTimestamp(context, "l_time_notifyad");
		JSONObject jsonobject;
		try
		{
			jsonobject = new JSONObject(content);
		}
		catch (Exception e)
		{
			putError(106, map);
			RecommendStats.sendStatus("event_notify_error_json");
			return map;
		}

		try {
			// A non-zero resultCode reports 106; a missing or non-numeric one makes getInt throw,
			// which the outer catch also turns into 106.
			if (jsonobject.getInt("resultCode") != 0) {
				putError(106, map);
				RecommendStats.sendStatus("event_notify_error_resultcode");
				return map;
			}
			// Only resultCode 0 reaches this point, so every accepted reply writes the current
			// time to "nj.rc".
			if (jsonobject.getString("resultCode").equalsIgnoreCase("0")) {
				RecommendUtils.writeFile((new StringBuilder()).append(System.currentTimeMillis()).toString(), "nj.rc");
			}
			// A reply without "msg" counts as success with nothing shown.
			if (jsonobject.has("msg") == false) {
				return map;
			}
			String message = jsonobject.getString("msg");
			String notifyUrl = jsonobject.getString("url");
			if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(notifyUrl)) {
				String action = (new StringBuilder()).append(context.getPackageName()).append(":GetNotifyInfoTask").toString();
				Intent intent = new Intent(context, OnAlarmReceiver.class);
				intent.setAction(action);
				intent.putExtra(notifyUrlKey, notifyUrl);
				lastUrl = notifyUrl;
				GetNotifyInfoTask$MessageReceiver messageReceiver = receiver;
				if (messageReceiver != null) {
					messageReceiver.notifyUrl = notifyUrl;
				}
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so a tap delivers the latest url.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				android.content.res.Resources resources = context.getResources();
				String packageName = context.getPackageName();
				String title = context.getString(resources.getIdentifier("rc_sys_notify", "string", packageName));
				android.content.res.Resources resources1 = context.getResources();
				String iconPackageName = context.getPackageName();
				Notification notification = new Notification(resources1.getIdentifier("sdw_recommend_notify_icon", "drawable", iconPackageName), title, System.currentTimeMillis());
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(context, title, message, pendingIntent);
				// A different receiver that was shown is unregistered before this one takes its
				// place. Notification id 0 likewise replaces any earlier notification.
				if (shownReceiver != receiver) {
					releaseReceiver(shownReceiver, shownContext);
					shownReceiver = receiver;
					shownContext = context;
				}
				((NotificationManager)context.getSystemService("notification")).notify(0, notification);
				RecommendStats.sendStatus("event_notify_success_show");
			}
			else {
				RecommendStats.sendStatus("event_notify_error_url");
			}
		}
		catch (Exception exception) {
			putError(106, map);
			RecommendStats.sendStatus("event_notify_error_resultcode_exception");
			return map;
		}
		putError(1, map);
		return map;
	}

	/**
	 * After the base handling, the receiver is released unless it belongs to the notification on
	 * screen.
	 */
	@Override
	protected final Map handleResult(Map result)
	{
		Map map = super.handleResult(result);
		releaseUnshownReceiver();
		return map;
	}

	private void releaseUnshownReceiver()
	{
		if (receiver != null && receiver != shownReceiver) {
			releaseReceiver(receiver, context);
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * such as one that already unregistered itself after a tap; that exception is ignored.
	 */
	private static void releaseReceiver(GetNotifyInfoTask$MessageReceiver r, Context c)
	{
		if (r == null || c == null) {
			return;
		}
		try {
			c.unregisterReceiver(r);
		}
		catch (IllegalArgumentException e) {
		}
	}
}
