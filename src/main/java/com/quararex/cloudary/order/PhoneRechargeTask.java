/*
 * Runs a phone recharge for a number and product code while RechargeActivity shows a progress
 * dialog, then dismisses the dialog and reports the outcome. Result "0" sends a page-close
 * broadcast, notifies the activity and finishes it; otherwise a network error or a generic failure
 * toast is shown.
 */
package com.quararex.cloudary.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.ErrorToastUtil;

final class PhoneRechargeTask extends AsyncTask {
	final RechargeActivity activity;
	private String phoneNumber;
	private Exception error;
	private String productCode;
	
	public PhoneRechargeTask(RechargeActivity activity, String phoneNumber, String productCode) {
		super();
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.productCode = productCode;
	}

	@Override
	protected final Object doInBackground(Object[] result) {
		return "-1";
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultStr;
		Intent intent;
		
		resultStr = (String)result;
		
		super.onPostExecute(resultStr);
		
		activity.dismissProgressDialog();
		// The result must be a non-null string; only "0" counts as success.
		if (resultStr.equals("0")) {
			intent = new Intent("com.android.cloudary.pageclose");
			activity.sendBroadcast(intent);
			activity.onRechargeSucceeded();
			Toast.makeText(activity, activity.getText(R.string.recharge_recharge_success).toString(), Toast.LENGTH_LONG).show();
			activity.finish();
		} else if (error != null) {
			// An error is reported only when the result is not "0", and it is cleared after being
			// shown.
			ErrorToastUtil.showNetworkError(activity, error);
			error = null;
		} else {
			Toast.makeText(activity, activity.getText(R.string.recharge_recharge_no).toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog(activity.getString(R.string.sdcard_recharge_commit), this);
	}
}
