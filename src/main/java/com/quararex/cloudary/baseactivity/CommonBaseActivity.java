package com.quararex.cloudary.baseactivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

public class CommonBaseActivity extends BaseActivity {

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public final void showLoadingDialog(String msg, AsyncTask pendingTask) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
		} else if (!isFinishing()) {
			// create new instance for show busy dialog
			progressDialog = new ProgressDialog(this);
			if (pendingTask == null) {
				progressDialog.setCancelable(false);
			}
			progressDialog.setOnDismissListener(new TaskCancelOnDismissListener2(this,
					pendingTask));
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	
	public final void dismissLoadingDialog() {
		if (progressDialog != null && !isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
