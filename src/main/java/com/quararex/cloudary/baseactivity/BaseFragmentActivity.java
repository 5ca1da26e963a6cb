/*
 * Fragment activity base that tracks one non-cancelable progress dialog: showProgressDialog
 * updates a visible dialog's message or builds and shows a new one, and hideProgressDialog cancels
 * and drops it.
 */
package com.quararex.cloudary.baseactivity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
	protected ProgressDialog progressDialog;

	/**
	 * 显示进度条提示
	 */
	public final void showProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(message);
		} else {
			if (isFinishing()) {
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new TaskCancelOnDismissListener(this));
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度条
	 */
	public final void hideProgressDialog() {
		// Skipped while finishing, so the dialog is then neither cancelled nor cleared.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
