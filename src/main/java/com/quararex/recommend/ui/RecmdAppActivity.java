/*
 * Base activity for the recommendation screens. initViews finds the loading, failed, back,
 * download-list and refresh views by resource name. showLoading and showFailed switch between the
 * loading and failed states. As a ResultCallback, onResult sends each result map to
 * onTaskSucceeded when errcode is 1 and to onTaskFailed otherwise; subclasses override those hooks
 * and reload. Until initViews has run, both layout fields are null, and the two show methods only
 * update whatever text view they find.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

import unnamed.ResultCallback;

public class RecmdAppActivity extends Activity implements ResultCallback {

	/** 显示加载的view */
	protected View loadingLayout;
	/** 显示加载失败的view */
	protected View failedLayout;

	/** 显示加载 */
	protected final void showLoading(String strHint) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (failedLayout != null) {
			failedLayout.setVisibility(View.GONE);
		}
		TextView textView = (TextView) this.findViewById(getResources().getIdentifier("loadingTextView", "id",
				getPackageName()));
		if (textView != null) {
			textView.setText(strHint);
		}
	}

	/** 显示错误 */
	protected final void showFailed(String strHint) {
		Log.d("Rmd2.6h", "showFailedLayout strHint:" + strHint);
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (failedLayout != null) {
			failedLayout.setVisibility(View.VISIBLE);
		}
		TextView textView = (TextView) this.findViewById(getResources().getIdentifier("failedTextView", "id",
				getPackageName()));
		if (textView != null) {
			textView.setText(strHint);
		}
	}

	protected void initViews() {
		Button btnBack = (Button) this.findViewById(getResources().getIdentifier("btnBack", "id", getPackageName()));
		if (btnBack != null) {
			btnBack.setOnClickListener(new BackButtonClickListener(this));
		}

		Button btnDownload = (Button) this.findViewById(getResources().getIdentifier("btnDownloadList", "id",
				getPackageName()));
		if (btnDownload != null) {
			btnDownload.setOnClickListener(new DownloadListClickListener(this));
		}

		Button btnRefresh = (Button) this.findViewById(getResources().getIdentifier("refreshButton", "id",
				getPackageName()));
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(new RefreshClickListener(this));
		}

		// Leaves the loading layout visible and the failed layout hidden, which is the starting
		// state while content loads.
		loadingLayout = this.findViewById(getResources().getIdentifier("loadingLayout", "id", getPackageName()));
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		failedLayout = this.findViewById(getResources().getIdentifier("failedLayout", "id", getPackageName()));
		if (failedLayout != null) {
			failedLayout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(Map result) {
		Integer taskTypeInteger = (Integer) result.get("tasktype");
		if (taskTypeInteger != null) {
			Integer errCodeInteger = (Integer) result.get("errcode");
			if (errCodeInteger != null) {
				int errCode = errCodeInteger.intValue();
				if (errCode == 1) {
					onTaskSucceeded(result);
					return;
				}
			}
			onTaskFailed(result);
		}
	}

	/**
	 * Empty hook. DownloadApkActivity overrides both hooks and calls super first.
	 */
	@SuppressWarnings("unchecked")
	public void onTaskFailed(Map result) {
	}

	@SuppressWarnings("unchecked")
	public void onTaskSucceeded(Map result) {
	}

	/**
	 * Empty by default. HtmlBaseActivity overrides it to rebuild the web page.
	 */
	protected void reload() {
	}

}
