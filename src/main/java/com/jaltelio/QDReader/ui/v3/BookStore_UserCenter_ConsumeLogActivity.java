/*
 * Shows the user's consumption log as a list with a clickable footer row. onCreate sets up the
 * window, adds the footer, wires the footer and back button to one shared listener, shows the
 * loading view and calls loadData. loadData submits a ConsumeLogCallback task. refreshView shows
 * the list or the empty text based on records and attaches the adapter the first time. pageIndex
 * starts at 1.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.json.LogRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import org.json.JSONArray;

public class BookStore_UserCenter_ConsumeLogActivity extends BaseActivity {
	LogRequest logRequest;

	LayoutInflater inflater;
	LinearLayout footer;
	TextView footerName;

	TextView backButton;
	TextView emptyView;
	LinearLayout loadingView;

	ListView listView;
	ConsumeLogAdapter adapter;
	JSONArray records;

	int pageIndex = 1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		inflater = LayoutInflater.from(this);
		// The inflater is set before the footer is inflated below.
		setContentView(R.layout.bookstore_usercenter_consumelog);

		listView = (ListView) findViewById(R.id.lstlist);
		emptyView = (TextView) findViewById(R.id.txtEmpty);
		loadingView = (LinearLayout) findViewById(R.id.bookstore_loading);
		backButton = (TextView) findViewById(R.id.bookstore_back);

		// The footer is added here, before refreshView sets the adapter, since older Android
		// versions reject addFooterView after setAdapter.
		footer = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist_footer, null);
		listView.addFooterView(footer);
		// The footer and the back button share one listener, which tells them apart by the view it
		// gets.
		footer.setOnClickListener(clickListener);
		footerName = (TextView) footer.findViewById(R.id.bookstore_booklist_footer_name);

		backButton.setOnClickListener(clickListener);

		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		loadData();
	}
	
	/**
	 * Public, so it can be called again for later loads; it reuses the existing LogRequest and
	 * only submits a new task.
	 */
	public final void loadData() {
		if (this.logRequest == null) {
			this.logRequest = new LogRequest(this);
		}

		submitTask(new ConsumeLogCallback(this));
	}
	
	/**
	 * Field initializers run when the object is built, so handler and clickListener are set before
	 * onCreate uses them.
	 */
	Handler handler = new ConsumeLogHandler(this);

	View.OnClickListener clickListener = new ConsumeClickListener(this);

	static String getStringRes(BookStore_UserCenter_ConsumeLogActivity activity, int id) {
		return activity.getResources().getString(id);
	}

	static void refreshView(BookStore_UserCenter_ConsumeLogActivity activity) {
		// records must be non-null; an empty array shows the empty text instead of the list.
		if (activity.records.length() > 0) {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		} else {
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		// The adapter is created and attached once; later calls only notify it.
		if (activity.adapter == null) {
			activity.adapter = new ConsumeLogAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
