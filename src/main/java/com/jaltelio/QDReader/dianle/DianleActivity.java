/*
 * Runs a two-page pager, with a tab button for each page and a sliding cursor image that marks the
 * page in view. onCreate starts the tracker, builds both pages, sets the adapter, wires the click
 * and page-change listener classes, and then selects page 0. refreshData stores the request URL in
 * the url field and submits a RefreshTask built around this activity. It runs again on restart and
 * after an accepted activity result. updateSplendidPage forwards a JSON string to the first page,
 * and the static helpers let the listener classes reach the tab highlighting and the help dialog.
 */
package com.jaltelio.QDReader.dianle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.qidiandus.Tracker;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class DianleActivity extends BaseActivity {

	/**
	 * Self-reference handed to listeners and static helpers so they can reach this activity's
	 * fields.
	 */
	DianleActivity activity;
	TextView backButton;
	TextView splendidAppButton;
	TextView deepTaskButton;
	ImageView cursorImage;
	/**
	 * Start offset for the cursor animator when it is rebuilt after a configuration change; the
	 * first animator in onCreate uses 0.
	 */
	int cursorOffset;
	/**
	 * Order matters: index 0 is the splendid page and index 1 the second page, matching the
	 * positions highlightTab checks.
	 */
	ArrayList pages;
	QDViewPager viewPager;
	SplendidPage splendidPage;
	SecondPage secondPage;

	TabCursorAnimator cursorHelper;
	String url;
	DianlePageChangeListener pageChangeListener;

	private final String key = "YOUR_DIANLE_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.v5_dianle_activity);
		// The tracker is started with the app key before the channel id is set on it.
		Tracker.start(activity, key);
		Tracker
				.setChannelId((Context) activity, String.valueOf(activity.sortProvider
						.channel));

		backButton = (TextView) findViewById(R.id.btnBack);
		splendidAppButton = (TextView) findViewById(R.id.splendid_app_btn);
		deepTaskButton = (TextView) findViewById(R.id.deep_task_btn);
		cursorImage = (ImageView) findViewById(R.id.imgCursor);
		// Two tabs, with the cursor starting at offset 0.
		cursorHelper = new TabCursorAnimator(activity, cursorImage, 2, 0);

		viewPager = (QDViewPager) findViewById(R.id.dianle_viewpager);
		pages = new ArrayList();
		splendidPage = new SplendidPage(this);
		// Only the first page is initialised here; the second page is just constructed.
		splendidPage.init();
		pages.add(splendidPage);
		secondPage = new SecondPage(this);
		pages.add(secondPage);
		// The adapter is set only after both pages are in the list.
		viewPager.setAdapter(new DianlePagerAdapter(this));

		backButton.setOnClickListener(new BackClickListener(this));
		splendidAppButton.setOnClickListener(new SplendidClickListener(this));
		deepTaskButton.setOnClickListener(new DeepTaskClickListener(this));
		findViewById(R.id.help).setOnClickListener(new HelpClickListener(this));

		pageChangeListener = new DianlePageChangeListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// Highlighting tab 0 and moving the pager to item 0 keeps the tab colors and the visible
		// page in step at startup.
		highlightTab(0);
		viewPager.setCurrentItem(0, true);
		this.trackEvent("", "", "", "DianleActivity", "", sortProvider.pageId);
	}

	/**
	 * Position 0 colors the splendid button btn_black and the deep-task button bst_top_text;
	 * position 1 swaps them, and any other position leaves both colors unchanged.
	 */
	private void highlightTab(int position) {
		if (position == 0) {
			splendidAppButton.setTextColor(getResources().getColor(
					R.color.btn_black));
			deepTaskButton.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		} else if (position == 1) {
			deepTaskButton.setTextColor(getResources().getColor(
					R.color.btn_black));
			splendidAppButton.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh happens only for request code 126 with RESULT_OK and an intent carrying a
		// "Number" extra; any other result is ignored.
		if (requestCode == 126 && resultCode == RESULT_OK && data != null
				&& data.hasExtra("Number")) {
			refreshData();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The animator is rebuilt with the current cursorOffset so the cursor is laid out again
		// for the new configuration.
		cursorHelper = new TabCursorAnimator(activity, cursorImage, 2,
				cursorOffset);
	}

	public final void updateSplendidPage(String jsonResult) {
		if (splendidPage != null) {
			splendidPage.load(jsonResult);
		}
	}

	public final void refreshData() {
		url = String.format(UrlConstants.dianleUrl);
		activity.submitTask(new RefreshTask(this));
	}

	@Override
	protected void onRestart() {
		// Reloads the data each time the stopped activity comes back to the foreground.
		refreshData();
		super.onRestart();
	}

	/**
	 * Static, so the help click listener can open the dialog with just the activity reference.
	 */
	static void showHelpDialog(DianleActivity activity) {
		LayoutInflater inflater = LayoutInflater
				.from(activity.activity);
		View view = inflater.inflate(R.layout.v5_taojing_help_view, null);
		view.findViewById(R.id.mHelpTextView);
		AlertDialogBuilder builder = new AlertDialogBuilder(activity.activity);
		builder.setView(view);
		builder.setTitle(activity.activity.getString(R.string.taobao_miji));
		builder.setPositiveButton(activity.activity.getString(R.string.queren),
				null);
		builder.show();

	}

	static void highlightTab(DianleActivity activity, int position) {
		activity.highlightTab(position);
	}
}
