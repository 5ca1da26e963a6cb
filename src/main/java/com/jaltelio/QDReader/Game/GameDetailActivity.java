/*
 * Shows one game on three pager pages (detail, news and gift bags) under three tab labels with a
 * moving cursor. onCreate reads the gameId and fromSource extras, then initView builds one view
 * manager per page in that order, so list indices 0, 1 and 2 match the indices used by selectTab
 * and the pager. Tab clicks, page swipes and the continue-reading label are wired only in
 * bindListeners. onDetailLoaded calls bindListeners and also loads the news and gift bags for the
 * game's package and class. Configuration changes and restarts refresh the popup, the cursor, the
 * gift bags and the action button.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends GameBaseActivity {

	private GameDetailViewManage detailView;
	private GameNewsViewManage newsView;
	private GameGiftBagViewManage giftBagView;
	private GamePagerAdapter pagerAdapter;
	private QDViewPager viewPager;
	/**
	 * Shadows the private context of GameBaseActivity; both fields are set to this activity.
	 */
	private Context context;
	private ImageView imgLine;
	private Button btnPlay;
	private TextView txtContinueRead;

	public int defaultColor;
	public int selectedColor;
	private TextView txtBack;
	private TextView txtTitle;
	private ImageView imgCursor;
	private TextView txtGameDetail;
	private TextView txtGameNews;
	private TextView txtGameGiftBag;
	private TabCursorAnimator anim;
	/**
	 * Last page index set by a tab click or a page selection; onConfigurationChanged uses it to
	 * rebuild the cursor.
	 */
	private int currIndex;
	/**
	 * Raw list of the three page managers handed to GamePagerAdapter; its order defines the page
	 * indices.
	 */
	private List views = new ArrayList();

	private LinearLayout loadingBar;

	private String fromSource;

	private String gameId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call stays
		// above it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.game_info_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		// Missing extras leave gameId and fromSource null; getGameId then returns an empty string.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("gameId") != null) {
				gameId = getIntent().getExtras().getString("gameId");
			}
			if (getIntent().getExtras().getString("fromSource") != null) {
				fromSource = getIntent().getExtras().getString("fromSource");
			}
		}
		initView(null);
	}

	public void initView(View view) {
		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
		txtContinueRead = (TextView)findViewById(R.id.continueReadText);
		// Calling equals on the literal gives false for a null fromSource, so the label is hidden
		// in that case.
		if("readPage".equals(fromSource)){
			txtContinueRead.setVisibility(View.VISIBLE);
		}else{
			txtContinueRead.setVisibility(View.GONE);
		}
		btnPlay = (Button) findViewById(R.id.playGameBtn);
		imgLine = (ImageView) findViewById(R.id.imgLine);
		txtBack = (TextView) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.titleName);

		defaultColor = this.getResources().getColor(
				R.color.v3_book_review_dragable_header_unselected);
		selectedColor = this.getResources().getColor(
				R.color.v3_book_review_dragable_header_selected);

		imgCursor = (ImageView) findViewById(R.id.imgCursor);
		// The 3 matches the three page managers added below, and the 0 places the cursor on the
		// detail tab.
		anim = new TabCursorAnimator(this, imgCursor, 3, 0);

		viewPager = (QDViewPager) findViewById(R.id.gameViewPager);
		// detailView receives the back label, the loading bar, the play button and the line image,
		// so it is the one manager that drives those shared controls.
		detailView = new GameDetailViewManage(context, inflater, viewPager, gameId,
				gameHelper, txtBack, loadingBar, btnPlay, imgLine);
		newsView = new GameNewsViewManage(context, inflater, gameHelper, viewPager,
				gameId);
		giftBagView = new GameGiftBagViewManage(context, inflater, gameHelper,
				viewPager, gameId);
		views.add(detailView);
		views.add(newsView);
		views.add(giftBagView);
		pagerAdapter = new GamePagerAdapter(this, views);
		// The adapter stays the page listener only until bindListeners replaces it with the
		// tab-aware listener.
		viewPager.setPageListener(pagerAdapter);

		txtGameDetail = (TextView) findViewById(R.id.gameDetailText);
		txtGameNews = (TextView) findViewById(R.id.gameNewsText);
		txtGameGiftBag = (TextView) findViewById(R.id.gameGiftBagText);
		selectTab(0);

		txtBack.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public final void bindListeners() {
		txtContinueRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// On each page change the cursor animator is rebuilt at the new index and the tab colours
		// are reset; reaching index 2 also reloads the gift-bag list.
		viewPager.setPageListener(new QDViewPager.OnPageListener() {
			@Override
			public void onPageSelected(int index) {
				currIndex = index;
				anim = new TabCursorAnimator(GameDetailActivity.this, imgCursor, 3, index);
				selectTab(index);
				if (index == 2 && giftBagView != null) {// 礼包刷新
					giftBagView.adapter.reloadGiftBags();
				}
			}
		});

		txtGameDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.set(0);
				currIndex = 0;
				selectTab(0);
			}
		});

		txtGameNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.set(1);
				currIndex = 1;
				selectTab(1);
			}
		});

		txtGameGiftBag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.set(2);
				currIndex = 2;
				selectTab(2);
			}
		});
	}

	/**
	 * The detail has come: the tabs start to listen, and the news and gift-bag pages load for the
	 * game's package and start screen.
	 */
	public final void onDetailLoaded() {
		bindListeners();
		newsView.loadNews(detailView.getPackageName(), detailView.getClassName());
		giftBagView.setGameInfo(detailView.getPackageName(), detailView.getClassName());
	}

	/**
	 * 按选中的选项卡设置标题文字颜色
	 * 
	 * @param mTabIndex
	 */
	public final void selectTab(int mTabIndex) {
		// The chosen tab gets R.color.btn_black and the other two get R.color.bst_top_text; an
		// index outside 0 to 2 changes nothing.
		if (mTabIndex == 0) {
			txtGameDetail.setTextColor(getResources()
					.getColor(R.color.btn_black));
			txtGameNews.setTextColor(getResources().getColor(
					R.color.bst_top_text));
			txtGameGiftBag.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		} else if (mTabIndex == 1) {
			txtGameNews
					.setTextColor(getResources().getColor(R.color.btn_black));
			txtGameDetail.setTextColor(getResources().getColor(
					R.color.bst_top_text));
			txtGameGiftBag.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		} else if (mTabIndex == 2) {
			txtGameGiftBag.setTextColor(getResources().getColor(
					R.color.btn_black));
			txtGameDetail.setTextColor(getResources().getColor(
					R.color.bst_top_text));
			txtGameNews.setTextColor(getResources().getColor(
					R.color.bst_top_text));
		}
	}

	public final String getGameId() {
		return (gameId != null) ? gameId : "";
	}

	/**
	 * The comment popup is dismissed and dropped, so any later popup must be built again after the
	 * screen size is re-read; the cursor is then rebuilt at currIndex.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (detailView != null) {
			detailView.dismissCommentPopup();
			initScreenMetrics();
			detailView.commentPopupWindow = null;
		}
		anim = new TabCursorAnimator(this, imgCursor, 3, currIndex);
	}

	/**
	 * When this activity comes back from another one, such as the installer started by installApk,
	 * the gift bags reload and the detail page's action button is updated.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (giftBagView != null) {
			giftBagView.adapter.reloadGiftBags();
		}
		if (detailView != null) {
			detailView.updateActionButton();
		}
	}

}
