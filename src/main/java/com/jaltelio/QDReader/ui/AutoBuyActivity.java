/*
 * Lets the user view a list of items loaded from the AutoBuy endpoint, select some and confirm
 * cancelling them. onCreate binds the views and listeners, then calls initData. initData clears
 * the selection and starts an asynchronous GET whose response goes to one shared ResponseListener.
 * The static helpers give that listener, the handler, the load runnable and the click listeners
 * access to the activity's private state. showList then picks between the list and the empty text
 * from whatever buyItemsJson holds.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.config.Urls;
import com.jaltelio.QDReader.http.HttpUtil;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class AutoBuyActivity extends BaseActivity {
	
	private LinearLayout buttonLayout;
	ListView listView;
	AutoBuyListAdapter adapter;
	TextView emptyText;
	Button cancelButton, selectAllButton;
	View backButton;

	/**
	 * Overwritten on every startLoadThread call without waiting for or stopping an earlier thread.
	 */
	Thread loadThread;
	boolean isRefreshing = false;
	Handler handler = new AutoBuyHandler(this);
	/**
	 * Created once per activity, so every reload hands the same listener instance to both the
	 * loader popup and the HTTP call.
	 */
	ResponseListener loadCallback = new AutoBuyDataCallback(this);
	/**
	 * Read by showList, which treats null and a zero-length array alike as having no items.
	 */
	JSONArray buyItemsJson;
	/**
	 * Raw list of the current selection; initData replaces it with a new empty list, so each
	 * reload drops the previous selection.
	 */
	public ArrayList selectedItems;
	private CheckAwardsPopup loader;
	LinearLayout loadingLayout;
	Button helpButton;

	// Shows the list and buttons when items were loaded, otherwise the empty text.
	static void showList(AutoBuyActivity activity) {
		// Testing for null first keeps length() from being called before any response has filled
		// the array.
		if (activity.buyItemsJson != null && activity.buyItemsJson.length() > 0) {
			// A new adapter is created and attached on every call, replacing any earlier one.
			activity.adapter = new AutoBuyListAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyText.setVisibility(View.GONE);
			activity.buttonLayout.setVisibility(View.VISIBLE);
		} else {
			activity.buttonLayout.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
			activity.emptyText.setVisibility(View.VISIBLE);
		}
	}

	static CheckAwardsPopup getLoader(AutoBuyActivity activity) {
		return activity.loader;
	}

	// Hides the list and loads the data on a background thread.
	static void startLoadThread(AutoBuyActivity activity) {
		activity.listView.setVisibility(View.GONE);
		activity.emptyText.setVisibility(View.GONE);
		activity.loadThread = new Thread(new AutoBuyLoadRunnable(activity));
		activity.loadThread.start();
	}

	static String loadString(AutoBuyActivity activity, int resId) {
		return activity.loadString(resId);
	}

	static void reloadData(AutoBuyActivity activity) {
		activity.initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android throws an exception.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.autobuy);

		listView = (ListView) findViewById(R.id.autobuy_list);
		emptyText = (TextView) findViewById(R.id.txtEmpty);
		buttonLayout = (LinearLayout) findViewById(R.id.btnLayout);
		selectAllButton = (Button) findViewById(R.id.autobuy_selectall);
		cancelButton = (Button) findViewById(R.id.autobuy_cancel);
		backButton = findViewById(R.id.btnBack);
		loadingLayout = (LinearLayout) findViewById(R.id.autobuy_loading);
		helpButton = (Button)findViewById(R.id.btnHelp);

		listView.setOnItemClickListener(new AutoBuyItemClickListener(this));

		AutoBuyClickListener globalClickListener = new AutoBuyClickListener(
				this);
		cancelButton.setOnClickListener(globalClickListener);
		selectAllButton.setOnClickListener(globalClickListener);
		backButton.setOnClickListener(globalClickListener);
		helpButton.setOnClickListener(globalClickListener);
		listView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		initData();
	}

	public final void confirmCancelSelected() {
		// Calling size() relies on initData having created the list, which onCreate does before
		// any button can be pressed.
		if (selectedItems.size() <= 0) {
			ToastHelper.showToast(this, getResources().getString(
					R.string.qingxuanzeyaoquxiaodeshuji), Toast.LENGTH_SHORT);
		} else {
			// These checks, before building and before showing the dialog, keep it from being
			// shown over an activity that is already finishing.
			if (isFinishing()) {
				return;
			}
			String title = loadString(R.string.tishi);
			// Example: with 3 selected items the message is the first string, then "3", then the
			// second string, joined with no separators.
			String msg = loadString(R.string.shifou_quxiao_xuanzhong)
					+ selectedItems.size() + loadString(R.string.ben_shu);
			DeleteConfirmListener OkListener = new DeleteConfirmListener(this);
			if (isFinishing()) {
				return;
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(title).setMessage(msg).setPositiveButton(
					getResources().getString(R.string.queding), OkListener)
					.setNegativeButton(getResources().getString(R.string.quxiao),
							null).show();
		}
	}

	private void initData() {
		listView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		selectedItems = new ArrayList();
		// With no format arguments this yields the endpoint text itself, and that same string is
		// given to the loader and requested.
		String params = String.format(Urls.AutoBuy);
		loader = new CheckAwardsPopup(params, loadCallback, loadingLayout);
		HttpUtil.callApiByGetAsync(params, loadCallback, true);
	}

	private String loadString(int resId) {
		return getResources().getString(resId);
	}
}
