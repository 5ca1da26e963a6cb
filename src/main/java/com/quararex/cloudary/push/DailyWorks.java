/*
 * Runs the once-a-day background work and handles token validation results. start stores today's
 * yyyyMMdd date as the last update date and hands the work to a DailyWorkTask, and isUpdatedToday
 * compares that stored date with the current one. The context is held weakly, so the work and the
 * callback are skipped once it is gone. A separate preference flag records whether daily works are
 * enabled.
 */
package com.quararex.cloudary.push;

import android.content.Context;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.ClientInfoSendTask;
import com.quararex.cloudary.basetype.AuthInfo;
import com.quararex.cloudary.util.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;
import unnamed.OpenApi;
import unnamed.ResultListener;
import unnamed.StatPreference;

public class DailyWorks implements ResultListener {
	static final String TAG = DailyWorks.class.getSimpleName();
	
	private WeakReference contextRef;
	
	public static void start(Context context, int state)
	{
		DailyWorks loader = new DailyWorks(context);
		
		try {
			Logger.getInstance();
			Logger.error(TAG, "do DailyWorks");
			// The reference was just made from the argument, so this is null only when context was
			// null, and then nothing is done.
			Context current = (Context) loader.contextRef.get();
			if (current != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				String dateStr = format.format(Long.valueOf(System.currentTimeMillis()));
				// The date is stored before the task runs, so the day counts as done even if the
				// task later fails.
				CloudaryApplication.getCloudaryPrefs().edit().putString("last_update_date", dateStr).commit();
				(new DailyWorkTask(loader, current, state)).executeParallel(new Void[0]);
			}
		} catch (Error er) {
			try {
				OpenApi.initSdk(context);
				StatPreference.getInstance();
				StatPreference.recordCodeUri("-9999", "", "java.lang.verifyError");
			} catch (Exception e) {
				Logger.getInstance();
				Logger.error(TAG, "openApi init exception:" + e.getMessage());
			}
			ClientInfoSendTask.send(context, state);
		}
	}
	
	public static void startIfEnabled(Context context)
	{
		// Runs with source type 0, and only once the application's utilities are ready.
		if (CloudaryApplication.utilReady) {
			start(context, 0);
		}
	}
	
	private DailyWorks(Context context) {
		contextRef = new WeakReference(context);
	}

	@Override
	public final void onValidateResult(int status, String cloudaryToken, String newOauthToken) {
		Context context = (Context) contextRef.get();
		if(context == null) {
			return;
		}
		// With status 0 and no new token, nothing is reported back; with a token, it is checked by
		// a synchronous API request and the outcome is fed back to the SDK.
		if(status == 0) {
			if(newOauthToken != null) {
				
				ArrayList params = RequestFactory.validateOaToken(newOauthToken);
				ItemResult result = ApiClient.getInstance().requestApiResult(params);

				if (result.hasItem()) {
					AuthInfo authInfo = (AuthInfo) result.getItem();
					OpenApi.loginFeedBack(context, true, 0, authInfo.oaToken);
					Logger.getInstance();
					Logger.error(TAG, "validateOAToken success");
				} else {
					OpenApi.loginFeedBack(context, false, -1, null);
					Logger.getInstance();
					Logger.error(TAG, "validateOAToken failed");
				}
			}
		} else {
			OpenApi.loginFeedBack(context, false, -1, null);
			if (status == -10801099) {
				// initialise the SDK again for this status
				OpenApi.initSdk(context);
			}
		}
	}

	public static boolean isUpdatedToday() {
		// The yyyyMMdd strings follow the default time zone; a date that was never stored reads as
		// empty and never matches.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String dateStr = format.format(Long.valueOf(System.currentTimeMillis()));
		String lastDateStr = CloudaryApplication.getCloudaryPrefs().getString("last_update_date", "");
		return dateStr.equals(lastDateStr);
	}
	
	public static boolean isDailyWorksEnabled()
	{
		return CloudaryApplication.getCloudaryPrefs().getBoolean("push_enable_dailyworks", false);
	}
	
	public static void setDailyWorksEnabled(boolean flag)
	{
		CloudaryApplication.getCloudaryPrefs().edit().putBoolean("push_enable_dailyworks", flag).commit();
	}
}
