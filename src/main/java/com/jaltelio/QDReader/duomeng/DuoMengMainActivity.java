/*
 * Hosts the offer wall as two pager pages: a SplendidPage that loads its data at once and a
 * DeepTaskPage, switched by the two tab buttons or by swiping. DMOfferWall is initialised with a
 * publisher ID and the current user id before the pages are built. PageChangeListener and
 * MainPagerAdapter receive this activity, and the static helpers expose its private field and
 * tab-colour method to them. User data is refreshed through UserCenterTask on restart and when an
 * activity result with request code 131 arrives.
 */
package com.jaltelio.QDReader.duomeng;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dm.android.DMOfferWall;

import com.jaltelio.QDReader.ServerConfig;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class DuoMengMainActivity extends BaseActivity implements
		View.OnClickListener {
	TextView backButton;
	TextView splendidAppButton;
	TextView deepTaskButton;
	ImageView cursorImage;
	QDViewPager viewPager;
	ArrayList pages;

	SplendidPage firstPage;
	DeepTaskPage deepTaskPage;
	MainPagerAdapter pagerAdapter;
	TabCursorAnimator cursorAnimator;
	int cursorOffset;
	
	private DuoMengMainActivity activity;

	/**
	 * These static accessors make the private activity field and the private updateTabColors
	 * reachable from other classes in this package.
	 */
	static DuoMengMainActivity getActivity(DuoMengMainActivity context) {
		return context.activity;
	}

	static void refreshTabColors(DuoMengMainActivity context, int index) {
		context.updateTabColors(index);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity= this;
		setContentView(R.layout.v5_duomeng_main_activity);
		DMOfferWall.getInstance(this);
		DMOfferWall.init(activity, "YOUR_DUOMENG_PUBLISHER_ID",
				String.valueOf(activity.sortProvider.getUserId()));
		backButton = (TextView) findViewById(R.id.btnBack);
		splendidAppButton = (TextView) findViewById(R.id.splendid_app_btn);
		deepTaskButton = (TextView) findViewById(R.id.deep_task_btn);
		cursorImage = (ImageView) findViewById(R.id.imgCursor);
		// Sets up a two-tab cursor starting at offset 0; onConfigurationChanged rebuilds it with
		// cursorOffset instead.
		cursorAnimator = new TabCursorAnimator(activity,
				cursorImage, 2, 0);
		viewPager = (QDViewPager) findViewById(R.id.duomeng_viewpager);
		// The insertion order fixes the pager positions: 0 is SplendidPage and 1 is DeepTaskPage.
		// onClick and updateTabColors use these same indices. Only the first page is told to load
		// data here.
		pages = new ArrayList();
		firstPage = new SplendidPage(activity);
		firstPage.loadData();
		pages.add(firstPage);
		deepTaskPage = new DeepTaskPage(activity);
		pages.add(deepTaskPage);
		viewPager
				.setOnPageChangeListener(new PageChangeListener(this));
		pagerAdapter = new MainPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Tab colours are set directly for position 0 rather than left to the page change
		// listener.
		updateTabColors(0);
		viewPager.setCurrentItem(0, true);
		backButton.setOnClickListener(this);
		splendidAppButton.setOnClickListener(this);
		deepTaskButton.setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		trackPage("UserCenterActivity", "", "",
				"DuoMengMainActivity", "", sortProvider.pageId);
	}

	/**
	 * The selected tab gets btn_black and the other gets bst_top_text. Any index other than 0 or 1
	 * leaves both colours unchanged.
	 */
	private void updateTabColors(int index) {
		if (index == 0) {
			splendidAppButton.setTextColor(getResources().getColor(
					R.color.btn_black));
			deepTaskButton.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		} else if (index == 1) {
			deepTaskButton.setTextColor(getResources().getColor(
					R.color.btn_black));
			splendidAppButton.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.splendid_app_btn) {
			viewPager.setCurrentItem(0, true);
		} else if (v.getId() == R.id.deep_task_btn) {
			viewPager.setCurrentItem(1, true);
		}  else if (v.getId() == R.id.help) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View helpView = inflater
					.inflate(R.layout.v5_taojing_help_view, null);
			helpView.findViewById(R.id.mHelpTextView);
			AlertDialogBuilder dialog = new AlertDialogBuilder(activity);

			dialog.setView(helpView);
			dialog.setTitle(activity.getString(R.string.taobao_miji));
			dialog.setPositiveButton(activity.getString(R.string.queren),
					null);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 131 triggers a refresh; every other result is ignored apart from the
		// super call.
		if (requestCode == 131) {
			refreshUserData();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passing the stored cursorOffset instead of 0 keeps the cursor on the current tab after
		// the configuration change.
		cursorAnimator = new TabCursorAnimator(
				activity, cursorImage, 2, cursorOffset);
	}

	/** 应用筛选 */
	public final void applyFilter(String newFilter) {
		// Does nothing when firstPage is null; the DeepTaskPage is never filtered.
		if (firstPage != null)
			firstPage.applyFilter(newFilter);
	}

	/** 刷新用户数据。 */
	public final void refreshUserData() {
		// The URL comes from the active ServerConfig, and the request runs asynchronously through
		// executeTask.
		String url = ServerConfig.current.userCenterUrl;
		activity.executeTask(new UserCenterTask(
				this, url));
	}

	@Override
	protected void onRestart() {
		// When the user comes back to this screen, user data and the first page are refreshed
		// before super.onRestart runs.
		refreshUserData();
		if (firstPage != null) {
			firstPage.refresh();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
