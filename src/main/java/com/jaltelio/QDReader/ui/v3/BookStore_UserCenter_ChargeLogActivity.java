/*
 * Shows the signed-in user's charge log. onCreate sets up the window and layout, sends users who
 * are not logged in to the login screen, and otherwise shows the loading view and submits a
 * ChargeLogCallback task. refreshView shows the list or the empty text depending on whether items
 * has entries, and creates the adapter on first use.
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

import java.util.ArrayList;

import org.json.JSONObject;

public class BookStore_UserCenter_ChargeLogActivity extends BaseActivity {
	LogRequest logRequest;

	LayoutInflater inflater;

	TextView emptyView;
	LinearLayout loadingView;
	View backButton;

	ListView listView;
	ChargeLogAdapter adapter;
	ArrayList items;

	String pageNo = "0";
	String lastId = "0";

	JSONObject data = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// requestFeature must come before setContentView, which Android enforces by throwing.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.bookstore_usercenter_chargelog);

		inflater = LayoutInflater.from(this);
		
		// When redirecting, no views are looked up, so the view fields stay null.
		if (!isLoggedIn()) {
			redirectToLogin();
		} else {
			listView = (ListView) findViewById(R.id.lstlist);
			emptyView = (TextView) findViewById(R.id.txtEmpty);
			loadingView = (LinearLayout) findViewById(R.id.bookstore_loading);
			backButton = findViewById(R.id.bookstore_back);
			// clickListener is a field initializer, so it is already set when onCreate runs.
			backButton.setOnClickListener(clickListener);

			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			// An existing LogRequest is kept, and one is created only when none exists yet.
			if (logRequest == null) {
				logRequest = new LogRequest(this);
			}

			submitTask(new ChargeLogCallback(this));
		}
	}

	Handler handler = new ChargeLogHandler(this);

	View.OnClickListener clickListener = new ChargeLogClickListener(this);

	static void refreshView(BookStore_UserCenter_ChargeLogActivity activity) {
		// items must be non-null here; an empty list hides the list and shows the empty text.
		if (activity.items.size() > 0) {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		} else {
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		// The adapter is created and attached only once; later calls only notify it of changed
		// data.
		if (activity.adapter == null) {
			activity.adapter = new ChargeLogAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
