/*
 * Hosts a three-page game screen (hall, my games, messages) in a view pager with a row of tab
 * labels and a sliding cursor image. On setup it takes a snapshot of installed packages, shows a
 * loading bar and sends an async request. parseGameJson then turns the response's Data object into
 * recommended items, the game list and a message record, binds the tab listeners and builds the
 * pages. The game list is sorted into shared lists: installed games with update flags, games
 * downloaded but not installed, queued games, games not downloaded, and the last played game. The
 * collect methods clear and refill these lists in place, so pages holding them see the new
 * contents after refreshGames. The static methods at the end give other classes in the package
 * access to private fields.
 */
package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.Game.GameModels.HallData;
import com.jaltelio.QDReader.Game.service.DownloadQueue;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * inflater, gameHelper, isApkDownloaded and isPackageInstalled are not declared here and come from
 * GameBaseActivity.
 */
public class QDGameActivity extends GameBaseActivity {
	private ImageView cursorImage;
	private QDViewPager gameViewPager;
	private TextView gameHallText, myGameText, bambusaText, messageText;
	private TextView backButton;
	/**
	 * Holds this activity itself and is used for resources, the package manager and page
	 * construction.
	 */
	private Context context;
	private TabCursorAnimator cursorAnimator;
	private Handler handler;
	private ImageView readImage;
	private GameHallViewManage gameHallViewManage;// 游戏大厅页面
	private MyGameViewManage myGameViewManage;// mygame页面
	private GameMessageViewManage gameMessageViewManage;// 消息页面
	/**
	 * Pages in tab order: hall, my games, messages. initView hands this same list object to
	 * pagerAdapter, so pages appended in initManagers appear after notifyDataSetChanged.
	 */
	private List<View> viewManagers = new ArrayList<View>();
	private LinearLayout loadingBar;
	private GamePagerAdapter pagerAdapter;
	private List<GameItem> vouchItems = new ArrayList<GameItem>(); //推荐游戏项列表
	private List<GameItem> gameItems = new ArrayList<GameItem>();//游戏列表
	private List<GameItem> notDownloadedGames = new ArrayList<GameItem>();//未下载游戏列表
	/**
	 * Filled only by findLastPlayedGame, so it holds at most one game.
	 */
	private List<GameItem> completedGames = new ArrayList<GameItem>();// 最近玩过的游戏
	/**
	 * After initManagers or refreshGames(null) this list also holds downloaded but uninstalled
	 * games and queued games. The my-games page receives this list object.
	 */
	private List<GameItem> installedGames = new ArrayList<GameItem>();//已安装 游戏项列表
	private List<GameItem> updateGames = new ArrayList<GameItem>();// 已下载未安装的游戏
	private List<GameItem> tempGames = new ArrayList<GameItem>();//临时游戏列表
	private HallData newGameMsgInfo;
	private CheckAwardsPopup loadingDialog;
	private ResponseListener loadingCallback;
	/**
	 * Page index last written through setCurrentPage, starting at 0, and read when the cursor is
	 * rebuilt after a configuration change.
	 */
	private int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.qidian_game_activity_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		handler = new GameHandler(this); 
		initView(null);
	}

	// 绑定控件
	public void initView(View v) {
		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
		readImage = (ImageView) findViewById(R.id.readImg);
		backButton = (TextView) findViewById(R.id.btnBack);
		backButton.setText("晨星游戏");
		backButton.setOnClickListener(new BackClickListener(this));
		gameViewPager = (QDViewPager) findViewById(R.id.gameViewPager);
		pagerAdapter = new GamePagerAdapter(this, viewManagers);
		gameViewPager.setAdapter(pagerAdapter);
		gameHallText = (TextView) findViewById(R.id.gameHallText);
		myGameText = (TextView) findViewById(R.id.myGameText);
		bambusaText = (TextView) findViewById(R.id.bambusaText);
		messageText = (TextView) findViewById(R.id.messageText);
		updateTabColors(0);
		cursorImage = (ImageView) findViewById(R.id.imgCursor);
		// Takes the same arguments as onConfigurationChanged, except that the last one is fixed at
		// page 0.
		cursorAnimator = new TabCursorAnimator(this, cursorImage,
				3, 0);

		// The package snapshot must exist before initManagers calls collectInstalledGames.
		loadInstalledPackages();
		loadingBar.setVisibility(View.VISIBLE);
		if (null == loadingCallback) {
			loadingCallback = new GameLoadingCallback(this);
		}

		if (null == loadingDialog) {
			loadingDialog = new CheckAwardsPopup(String.format(UrlConstants.loadingUrl),
					loadingCallback, loadingBar);
		}

		if (loadingCallback != null) {
			// Tab listeners and pages are set up only in parseGameJson, so until then the pager
			// has no pages and the tabs do nothing.
			NetworkRequest.requestAsync(String.format(UrlConstants.loadingUrl),
					loadingCallback, (View) null);
		}

	}

	/**
	 * Called from the finally block of parseGameJson. bambusaText gets no listener.
	 */
	private void bindListeners() {
		gameViewPager.setOnPageChangeListener(new PageChangeListener(this));//页面切换事件
		gameHallText.setOnClickListener(new HallClickListener(this));
		myGameText.setOnClickListener(new MyGameClickListener(this));
		messageText.setOnClickListener(new MessageClickListener(this));
	}

	public final void showGameHall() {
		this.gameViewPager.setCurrentItem(0, true);
	}

	// 收集已安装的游戏，并按版本号标记是否可更新
	private void collectInstalledGames() {
		installedGames.clear();
		int i, j;
		
		for (i = 0; i < gameItems.size(); i++) {
			String packageName = gameItems.get(i).getPackageName();

			String[] serverVersionStrings = gameItems.get(i).getVersion().split("\\.");
			String serverVersionStr = "";
			for (int k = 0; k < serverVersionStrings.length; k++) {
				serverVersionStr = serverVersionStr + serverVersionStrings[k];
			}

			// Matches on the exact package name; each matching package entry adds the game once.
			for (j = 0; j < installedPackages.size(); j++) {
				if (installedPackages.get(j).packageName.equals(packageName)) {
					if (!serverVersionStr.equals(String
							.valueOf(installedPackages.get(j).versionCode))) {
						gameItems.get(i).setUpdateAvailable(true);
					} else {
						gameItems.get(i).setUpdateAvailable(false);
					}
					installedGames.add(gameItems.get(i));
				}
			}
		}
	}

	/**
	 * The APK file name is the text after the last '/' of getGameName, so ".../abc.apk" gives
	 * "abc.apk", or the whole string when there is no '/'. A game is listed when that file exists,
	 * complete or with the .qdtmp suffix, and its package is not installed.
	 */
	private void collectUpdateGames() {
		updateGames.clear();
		int i, j;

		for (i = 0; i < gameItems.size(); i++) {
			String url = gameItems.get(i).getGameName();
			int index = url.lastIndexOf('/');
			String apkPath = url.substring(index + 1);

			String packageName = gameItems.get(i).getPackageName();

			if (isApkDownloaded(apkPath)) {
				if (!isPackageInstalled(packageName)) {
					updateGames.add(gameItems.get(i));
				}
			}
			
			if (isApkDownloaded(apkPath + ".qdtmp")) {
				if (!isPackageInstalled(packageName)) {
					updateGames.add(gameItems.get(i));
				}
			}
		}
	}

	// 最近玩过的游戏
	private void findLastPlayedGame() {
		completedGames.clear();
		// Returns "" when no game was recorded, and then completedGames stays empty.
		String packageName = SettingsStore.getString("lastPlayGame", "");
		//上次玩过的游戏
		if (!packageName.equals("")) {
			// Scans installedGames, so collectInstalledGames must run first. In refreshGames this
			// method runs again after downloaded and queued games are merged in; the
			// isPackageInstalled check keeps those out unless the package is really installed.
			for (GameItem gameItem : installedGames) {
				if (packageName.equals(gameItem.getPackageName())) { //最近一直玩的游戏  
					if (isPackageInstalled(packageName)) { //已经安装过
						completedGames.add(gameItem);
						break;
					}
				}
			}
		}
	}

	// 未下载的游戏
	private void collectNotDownloadedGames() {
		notDownloadedGames.clear();
		
		for (GameItem game : gameItems) {
			String packageName = game.getPackageName();

			String url = game.getGameName();
			int index = url.lastIndexOf('/');
			String apkPath = url.substring(index + 1);

			// A game counts only if all four tests pass: no finished APK, no .qdtmp file, package
			// not installed, and its getGameName string is not a key in the download queue map.
			if (!isApkDownloaded(apkPath)
				&& !isApkDownloaded(apkPath + ".qdtmp")
				&& !isPackageInstalled(packageName)
				&& !DownloadQueue.getInstance().getDownloadMap().containsKey(url)){
				notDownloadedGames.add(game);
			}
		}
	}

	/**
	 * Appends without clearing: every game whose getGameName is a download queue key joins
	 * installedGames. collectInstalledGames is what empties that list first.
	 */
	private void collectCompletedGames() {
		Map<?, ?> taskMap = DownloadQueue.getInstance()
				.getDownloadMap();
		for (GameItem game : gameItems) {
			if (taskMap.containsKey(game.getGameName())) {
				installedGames.add(game);
			}
		}
	}

	/**
	 * With a game, moves it from notDownloadedGames to installedGames without rescanning. With
	 * null, re-reads installed packages and rebuilds every list in the same order as initManagers.
	 * Either way the last played game is recomputed and the pages are told to redraw.
	 */
	public final void refreshGames(GameItem game) {
		if (game != null) {
			for (int i = 0; i < notDownloadedGames.size(); i++) {
				if (notDownloadedGames.get(i).getGameName()
						.equals(game.getGameName())) {
					notDownloadedGames.remove(i);
				}
			}
			installedGames.add(game);
		} else if (game == null) {
			loadInstalledPackages();
			collectInstalledGames();
			collectUpdateGames();
			findLastPlayedGame();
			collectNotDownloadedGames();
			installedGames.addAll(updateGames);
			collectCompletedGames();
		}

		findLastPlayedGame();

		if (myGameViewManage != null) {
			// The page keeps the same installedGames object; only its selection is reset to -1
			// before the list is passed again.
			myGameViewManage.selectedPosition = -1;
			myGameViewManage.adapter.setItems(installedGames);
		}

		if (gameHallViewManage != null) {
			gameHallViewManage.refresh();
			gameHallViewManage.expandableAdapter.notifyDataSetChanged();
		}
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// The flag is cleared before the rebuild, so one request causes one refresh.
		if (DownloadQueue.getInstance().needRefresh) {
			DownloadQueue.getInstance().needRefresh = false;
			refreshGames(null);
			if (myGameViewManage != null) {
				myGameViewManage.registerServiceCallback();
			}
		}
	}

	/**
	 * Order matters. findLastPlayedGame reads installedGames, so collectInstalledGames runs first.
	 * updateGames and queued games are merged only after the last played and not-downloaded scans.
	 * Pages are then added as hall, my games, messages, matching positions 0, 1 and 2 in
	 * updateTabColors.
	 */
	private void initManagers() {

		collectInstalledGames(); // 收集已安装游戏
		collectUpdateGames(); // 已下载未安装的游戏
		findLastPlayedGame(); // 最近玩过的游戏

		collectNotDownloadedGames();// 未下载游戏
		installedGames.addAll(updateGames);
		collectCompletedGames();// 下载队列中的游戏
		// 初始化游戏大厅
		gameHallViewManage = new GameHallViewManage(context, inflater,
				gameViewPager, vouchItems, newGameMsgInfo);
		viewManagers.add(gameHallViewManage);
		// 初始化myGame
		myGameViewManage = new MyGameViewManage(context, inflater,
				gameHelper, installedGames);
		viewManagers.add(myGameViewManage);
		// 初始化消息
		gameMessageViewManage = new GameMessageViewManage(context, inflater,
				gameHelper, gameViewPager);
		viewManagers.add(gameMessageViewManage);

		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills two caller lists kept aligned by index, so titles.get(i) names tabItems.get(i). With 0
	 * played and 3 not downloaded there is one wei_xiazai tab; with 1 played and 0 not downloaded
	 * there is one zuijin_wanguo tab; with both empty there are no tabs; with both non-empty
	 * zuijin_wanguo comes first. Lists are added by reference, so later refills show through.
	 */
	public final void fillTabTitles(List<String> titles, List<List<GameItem>> tabItems) {

		titles.clear();
		tabItems.clear();

		if (completedGames.size() == 0 && notDownloadedGames.size() != 0) {// 全部是未下载游戏
			titles.add(context.getString(R.string.wei_xiazai));
			tabItems.add(notDownloadedGames);
		} else if (notDownloadedGames.size() == 0 && completedGames.size() != 0) {// 只有最近玩过的游戏
			titles.add(context.getString(R.string.zuijin_wanguo));
			tabItems.add(completedGames);
		} else if (completedGames.size() == 0 && notDownloadedGames.size() == 0) {// 全部为空
			;
		} else {// 有最近玩过的游戏和未下载游戏
			titles.add(context.getString(R.string.zuijin_wanguo));
			titles.add(context.getString(R.string.wei_xiazai));
			tabItems.add(completedGames);
			tabItems.add(notDownloadedGames);
		}
	}

	public List<PackageInfo> installedPackages; //已安装的应用

	private void loadInstalledPackages() {
		PackageManager pManager = context.getPackageManager();
		// Flag 0 asks for basic PackageInfo, which includes the packageName and versionCode read
		// by collectInstalledGames.
		installedPackages = pManager.getInstalledPackages(0);
	}

	@SuppressWarnings("deprecation")
	private void updateTabColors(int position) {
		if (position == 0) { // 游戏大厅
			gameHallText.setTextColor(getResources().getColor(R.color.btn_black));
			myGameText.setTextColor(getResources().getColor(R.color.bst_top_text));
			messageText.setTextColor(getResources().getColor(R.color.bst_top_text));
		} else if (position == 1) { // 我的游戏
			myGameText.setTextColor(getResources().getColor(R.color.btn_black));
			gameHallText.setTextColor(getResources().getColor(R.color.bst_top_text));
			messageText.setTextColor(getResources().getColor(R.color.bst_top_text));
		} else if (position == 2) { // 游戏信息
			messageText.setTextColor(getResources().getColor(R.color.btn_black));
			myGameText.setTextColor(getResources().getColor(R.color.bst_top_text));
			gameHallText.setTextColor(getResources().getColor(R.color.bst_top_text));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Unlike initView, passes currentPage, so the new animator starts from the page last
		// recorded through setCurrentPage.
		this.cursorAnimator = new TabCursorAnimator(this, this.cursorImage, 3,
				this.currentPage);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			keyDown = true;
		}
		return keyDown;
	}
	
	/**
	 * Static package-level accessors and setters for private fields, callable from other classes
	 * in this package.
	 */
	static QDViewPager getGameViewPager(QDGameActivity qdGameActivity) {
		return qdGameActivity.gameViewPager;
	}
	
	/**
	 * Returns cursorImage, not readImage.
	 */
	static ImageView getReadImage(QDGameActivity qdGameActivity) {
		return qdGameActivity.cursorImage;
	}
	
	static CheckAwardsPopup getLoadingDialog(QDGameActivity qdGameActivity) {
		return qdGameActivity.loadingDialog;
	}
	
	/**
	 * Returns its argument, so the call can be used as a value.
	 */
	static int setCurrentPage(QDGameActivity qdGameActivity, int currentPage) {
		qdGameActivity.currentPage = currentPage;
		return currentPage;
	}
	
	static GameMessageViewManage getGameMessageViewManage(QDGameActivity qdGameActivity) {
		return qdGameActivity.gameMessageViewManage;
	}
	
	static Context getContext(QDGameActivity qdGameActivity) {
		return qdGameActivity.context;
	}
	
	static TabCursorAnimator setCursorAnimator(QDGameActivity qdGameActivity, TabCursorAnimator cursorAnimator) {
		qdGameActivity.cursorAnimator = cursorAnimator;
		return cursorAnimator;
	}
	
	/**
	 * Only recolours the tab labels; the pager page does not move.
	 */
	static void selectTab(QDGameActivity qdGameActivity, int position) {
		qdGameActivity.updateTabColors(position);
	}
	
	/**
	 * Reads Data.GetFirstVouch into vouchItems and Data.GetGameList into gameItems, appending to
	 * both, then reads NewGameMsgInfo into a new HallData. Every field uses getString, so a
	 * missing key throws JSONException, which is printed. Items parsed before the error stay in
	 * the lists, and the finally block still builds the pages with whatever was read.
	 */
	static void parseGameJson(QDGameActivity qdGameActivity, JSONObject jsonObject) {
		try {
			JSONObject dataObject = jsonObject.getJSONObject("Data");

			JSONArray jsonArray = dataObject.getJSONArray("GetFirstVouch");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonVouchObject = jsonArray.getJSONObject(i);
				GameItem gameItem = new GameItem();
				gameItem.setContent(jsonVouchObject.getString("Content"));
				// For recommendations the Name field is stored as the game name.
				gameItem.setGameName(jsonVouchObject.getString("Name"));
				gameItem.setImageUrl(jsonVouchObject.getString("ImageUrl"));
				gameItem.setType(jsonVouchObject.getString("Type"));
				qdGameActivity.vouchItems.add(gameItem);
			}
			jsonArray = dataObject.getJSONArray("GetGameList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonGameObject = jsonArray.getJSONObject(i);
				String gameRank = jsonGameObject.getString("Rank");
				GameItem gameItem = new GameItem();
				gameItem.setGameId(jsonGameObject.getString("GameId"));
				gameItem.setGameName(jsonGameObject.getString("GameName"));
				gameItem.setImageUrl(jsonGameObject.getString("ImageUrl"));
				gameItem.setEndOrseNum(jsonGameObject.getString("EndOrseNum"));
				gameItem.setGameAppUrl(jsonGameObject.getString("GameAppUrl"));
				// The key is spelled "VerSion" here. collectInstalledGames later strips the dots
				// from this value.
				gameItem.setVersion(jsonGameObject.getString("VerSion"));
				gameItem.setRank(gameRank);
				gameItem.setPackageName(jsonGameObject.getString("PackageName"));
				gameItem.setGameType(jsonGameObject.getString("Gametype"));
				gameItem.setGameSize(jsonGameObject.getString("GameSize"));
				gameItem.setClassName(jsonGameObject.getString("ClassName"));
				gameItem.setType(jsonGameObject.getString("Type"));
				qdGameActivity.gameItems.add(gameItem);
			}

			// Created before the message lookup, so the hall page always gets a non-null HallData,
			// with no fields set if the lookup throws.
			qdGameActivity.newGameMsgInfo = new HallData();
			JSONObject msgObject = dataObject.getJSONObject("NewGameMsgInfo");
			if (msgObject != null && !msgObject.toString().equals("null")) {
				qdGameActivity.newGameMsgInfo.setMsgId(msgObject.getString("MsgId"));
				qdGameActivity.newGameMsgInfo.setMsgTitle(msgObject.getString("MsgTitle"));
				qdGameActivity.newGameMsgInfo.setRelNewsId(msgObject.getString("RelNewsId"));
				qdGameActivity.newGameMsgInfo.setMsgType(msgObject.getString("MsgType"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally {
			// 绑定事件
			qdGameActivity.bindListeners();
			// 初始化mng
			qdGameActivity.initManagers();
			
		}
	}
}
