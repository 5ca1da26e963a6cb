/*
 * Waits three seconds, takes a string from PfxManager and, once the task completes, passes it to
 * PushService.startWebSocket as the server address along with the account's sdid.
 */
package com.quararex.cloudary.push;

import android.content.Context;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.Logger;

import unnamed.PfxManager;
import unnamed.ParallelTask;

public final class DelayedLoadTask extends ParallelTask {

	private Context context;
	
	@Override
	final protected Object doInBackground(Object params[]) {
		return loadInBackground();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String serverUri = (String)result;
		if(context != null) {
			PushService.startWebSocket(context, serverUri, UserAccount.getSdid());
		}
	}
	
	public DelayedLoadTask(Context context) {
		super();
		this.context = context;
	}
	
	private static String loadInBackground() {
		try {
			// A failed or interrupted sleep is only logged; the value is still fetched.
			Thread.sleep(3000L);
		} catch (Exception e) {
			Logger.getInstance();
			Logger.debug("WebSocket", "sleep excetion,"+ e.getMessage());
		}
		return PfxManager.obtainToken();
	}
	
}
