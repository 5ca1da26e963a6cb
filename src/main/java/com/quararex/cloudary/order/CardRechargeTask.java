/*
 * Runs a card recharge off the UI thread while RechargeActivity shows a progress dialog, then
 * turns the outcome into a toast, a card statistics record and, on success, a finished activity.
 * onPreExecute opens the dialog with this task, and onPostExecute dismisses it before branching on
 * the result.
 */
package com.quararex.cloudary.order;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.ErrorToastUtil;

import unnamed.StatPreference;

final class CardRechargeTask extends AsyncTask {
	final RechargeActivity activity;
	private Exception error;
	
	private CardRechargeTask(RechargeActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * The byte argument is ignored; it only gives package code a way to reach the private
	 * constructor.
	 */
	CardRechargeTask(RechargeActivity activity, byte marker) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object[] result) {
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String msg = (String)result;
		
		super.onPostExecute(msg);
		
		this.activity.dismissProgressDialog();
		
		if (msg != null) {
			// "success" is swapped for the localized success text before the toast below; any
			// other non-null string is shown unchanged and records no statistic.
			if (msg.equals("success")) {
				msg = this.activity.getString(R.string.recharge_recharge_yes);
				
				StatPreference.getInstance();
				StatPreference.recordTypeResult("snda_card", "success", "");
				
				this.activity.onRechargeSucceeded();
				this.activity.finish();
			}
			Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
		} else if (error != null) {
			String errMsg = error.toString();
			
			StatPreference.getInstance();
			StatPreference.recordTypeResult("snda_card", "fail", errMsg);
			
			ErrorToastUtil.showNetworkError(this.activity, error);
			error = null;
		} else {
			StatPreference.getInstance();
			StatPreference.recordTypeResult("snda_card", "fail", "");
			
			Toast.makeText(this.activity, R.string.recharge_recharge_no, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		this.activity.showProgressDialog(this.activity.getString(R.string.sdcard_recharge_commit), this);
	}
}
