/*
 * Background job for the daily works: it initialises the open API SDK and then sends client
 * information for the given source type.
 */
package com.quararex.cloudary.push;

import android.content.Context;

import com.quararex.cloudary.ClientInfoSendTask;
import com.quararex.cloudary.util.Logger;

import unnamed.OpenApi;
import unnamed.ParallelTask;

public final class DailyWorkTask extends ParallelTask {
	final DailyWorks owner;
	private Context context;
	private int sourceType;
	
	@Override
	final protected Object doInBackground(Object[] params) {
		return runInBackground();
	}
	
	public DailyWorkTask(DailyWorks dailyWorks, Context context, int type) {
		super();
		owner = dailyWorks;
		this.context = context;
		sourceType = type;
	}
	
	private Void runInBackground() {
		try {
			// A failed SDK init is only logged, so the client info is still sent afterwards.
			OpenApi.initSdk(context);
		} catch (Exception e) {
			Logger.getInstance();
			Logger.error(DailyWorks.TAG, "openApi init exception:" + e.getMessage());
		}
		ClientInfoSendTask.send(context, sourceType);
		return null;
	}
}
