/*
 * Serves as an abstract base for the interaction screens of one book. In onCreate it copies the
 * "bookId", "bookName" and "bookAuthor" extras into public fields and creates a handler and an
 * inflater. It also creates a loading dialog and a NetworkHelper when none has been assigned yet.
 * Subclasses override the empty hooks (onPrepare, onRefresh, onDataLoaded, onReady) and can rely
 * on sign-in gating through canShow and onCannotShow. The class also shows a tip dialog that
 * closes itself on a timer, and builds a footer row for lists whose text follows isLoadFinished.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.ToastManager;
import com.jaltelio.QDReader.json.NetworkHelper;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.dialog.TipDialog;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.LoadingHelper;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public abstract class InteractionBaseActivity extends BaseActivity {

	public ToastManager toastHelper2; // 提示工具箱
	public ToastManager toastHelper3;
	public Handler handler;
	private Context context;
	public int bookId;
	public String bookName = "";
	public String bookAuthor = "";
	public int pageIndex = 0;
	public int pageSize = 0;
	public int pageState = 1;

	public LinearLayout container; // Layout
	public LayoutInflater inflater;
	public LoadingDialog loadingDialog;
	public NetworkHelper networkHelper;
	public CheckAwardsPopup widgetHelper;

	public LinearLayout loadingBar; // the loading row shown until the data is in
	public LoadingHelper loadingHelper;
	public LoadingDialog progressDialog;
	/** The list holds every page (no "more" footer row); footerCount is the number of footer rows. */
	public boolean isLoadFinished = true;
	public int footerCount = 0;

	private ActivityListener listener;

	private TipDialog tipDialog;

	static ActivityListener getListener(InteractionBaseActivity activity) {
		return activity.listener;
	}

	static Context getActivityContext(InteractionBaseActivity activity) {
		return activity.context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored so that showTip and the static getActivityContext accessor can hand out the
		// activity as a Context.
		this.context = this;

		Intent intent = getIntent();
		if (intent != null) {
			try {
				bookId = intent.getIntExtra("bookId", 0);
				// A missing string extra comes back as null and overwrites the "" default, so
				// subclasses can see null names.
				bookName = intent.getStringExtra("bookName");
				bookAuthor = intent.getStringExtra("bookAuthor");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.handler = new BaseHandler(this);
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These null checks keep any dialog or helper that was already assigned before this point.
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this, R.style.dialog);
		}
		if (networkHelper == null) {
			networkHelper = new NetworkHelper(this);
		}
	}


	/**
	 * Call only after onCreate, because it uses the handler and context created there. One
	 * TipDialog is reused for every call, and each call posts its own TipDismissTask to run 2000
	 * ms later.
	 */
	public final void showTip(String text) {
		if (tipDialog == null) {
			tipDialog = new TipDialog(context);
		}
		tipDialog.show(text , "");
		int delayTime = 2000;
		handler.postDelayed(new TipDismissTask(this), delayTime);
	}
	
	/**
	 * Does nothing when no tip has ever been shown.
	 */
	public final void dismissTip(){
		if(tipDialog != null){
			tipDialog.dismiss();
		}
	}

	/**
	 * This hook and the other empty ones below are extension points; the base class never calls
	 * them itself.
	 */
	public void onPrepare() {

	}

	public void onRefresh() {

	}

	public void onDataLoaded(JSONObject detailData) {

	}

	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(R.anim.activity_down_gone,
				R.anim.activity_down_visible);
	}
	
	public void onReady()
	{
		
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public final void setListener(ActivityListener listener) {
		this.listener = listener;
	}

	/**
	 * 隐藏导航栏
	 */

	public final void hideNavigation() {
		openUrl(UrlConstants.NAVIGATION_URL, false);
	}

	/** A screen that needs a signed-in reader shows only after sign-in. */
	public boolean canShow() {
		return isLoggedIn();
	}

	/**
	 * Paired with canShow: a screen that overrides canShow to allow signed-out readers never
	 * reaches this redirect to sign-in.
	 */
	public void onCannotShow() {
		goToLogin();
	}

	public final InputMethodManager getInputManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Loads the next page of a list screen: the screen's data again. */
	public void onListRefresh() {
		onRefresh();
	}

	/** The list's "more" row: a plain text row with the list's footer id. */
	public final View changeListViewFooter(View convertView, boolean isFooter) {
		// A recycled view is reused only when it already carries the footer id. Any other row, or
		// null, is replaced by a new centered TextView with 20 px of vertical padding.
		if (convertView == null || convertView.getId() != R.id.listLoadMore) {
			TextView footer = new TextView(this);
			footer.setId(R.id.listLoadMore);
			footer.setPadding(0, 20, 0, 20);
			footer.setGravity(android.view.Gravity.CENTER);
			convertView = footer;
		}
		((TextView) convertView).setText(isLoadFinished ? "" : "正在加载...");
		return convertView;
	}
}
