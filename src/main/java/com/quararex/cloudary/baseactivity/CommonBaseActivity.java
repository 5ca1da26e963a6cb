package com.quararex.cloudary.baseactivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import unnamed.CallbackHandler;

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
	
	/** Called when the page's content area is shown again; the base has nothing to show. */
	protected void onTabsShown() {
	}

	/** Called when the page's content area is hidden; the base has nothing to hide. */
	protected void onTabsHidden() {
	}

	/** Starts the page's main action; true when it was handled. The base has none. */
	protected boolean onTabsReady() {
		return false;
	}

	/** A failed request shows its message as a tip; a tap on the tip sends a retry to handler. */
	public void onRequestError(String errorDesc, CallbackHandler handler, int type) {
		showDataTip(errorDesc, handler, type);
	}

	public final void dismissLoadingDialog() {
		if (progressDialog != null && !isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
