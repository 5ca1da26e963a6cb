/*
 * A LinearLayout that shows one game's gift bags as a paged list and lets the user claim or copy
 * activation codes. The constructor builds the views and the footer, button and handler listeners.
 * setGameInfo starts the first page fetch. populateGiftBags then appends each fetched page to
 * giftBags and shows or removes the footer. A row's button reaches activateGiftBag, which runs an
 * ActivateCallback through the host activity. onActivateResult then reads resultJson, so
 * setResultJson must run first. Static methods that take the instance read and write the private
 * state from other classes in the package.
 */
package com.jaltelio.QDReader.Game;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGiftBagViewManage extends LinearLayout {
	/**
	 * Every item loaded so far, across all pages, in fetch order; onActivateResult indexes it by a
	 * row position.
	 */
	private List giftBags = new ArrayList();
	/**
	 * Items from the latest page only; populateGiftBags clears it first, so earlier pages live
	 * only in giftBags.
	 */
	private List			pageItems		= new ArrayList();
	/**
	 * One-based page number used by buildPageUrl and advanced by nextPage.
	 */
	private int				currentPage		= 1;
	private String			giftBagTitle;
	private String			pendingUrl;
	private JSONObject		giftBagData;
	private ViewPager		viewPager;
	private JSONObject		resultJson;
	/**
	 * One result object reused for every activation; it is overwritten and then handed to
	 * resultDialog.
	 */
	private GameModels.GameGiftState	giftState		= new GameModels.GameGiftState();
	private RelativeLayout	rootLayout;
	public GiftBagAdapter	adapter;
	private RelativeLayout	noMsgLayout;
	private LoadingDialog	progressDialog;
	private GiftResultDialog		resultDialog;
	private ActiveCodeTask					pageHost;
	private LinearLayout	loadingBar;
	private ListView		giftBagListView;
	private Button			playGameButton;
	private LinearLayout			actionLayout;
	private LinearLayout			footerLayout;
	private TextView		footerNameText;
	private LayoutInflater	inflater;
	private Handler			handler;
	private Context			context;
	private String			gameId;

	public GameGiftBagViewManage(Context hostContext, AttributeSet attrs) {
		super(hostContext, attrs);
	}

	public GameGiftBagViewManage(Context hostContext, LayoutInflater listInflater, ActiveCodeTask parentHost, ViewPager pager, String packId) {
		super(hostContext);
		context = hostContext;
		inflater = listInflater;
		pageHost = parentHost;
		viewPager = pager;
		gameId = packId;
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.game_giftbag_layout, null);
		noMsgLayout = (RelativeLayout) rootLayout.findViewById(R.id.noMsgLayout);
		footerLayout = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist_footer, null);
		// Color 0 makes the footer background fully transparent.
		footerLayout.setBackgroundColor(0);
		// The footer stays hidden until populateGiftBags receives a full page of 20 items.
		footerLayout.setVisibility(View.GONE);
		footerNameText = (TextView) footerLayout.findViewById(R.id.bookstore_booklist_footer_name);
		loadingBar = (LinearLayout) rootLayout.findViewById(R.id.loadingBar);
		actionLayout = (LinearLayout) rootLayout.findViewById(R.id.actionLayout);
		playGameButton = (Button) rootLayout.findViewById(R.id.playGameBtn);
		actionLayout.setVisibility(View.GONE);
		giftBagListView = (ListView) rootLayout.findViewById(R.id.giftBagListView);
		giftBagListView.setDividerHeight(0);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		giftBagListView.addFooterView(footerLayout);		
		adapter  = new GiftBagAdapter(this);
		giftBagListView.setAdapter(adapter);
		progressDialog = new LoadingDialog(context);
		resultDialog = new GiftResultDialog(context);
		resultDialog.setCanceledOnTouchOutside(true);
		
		
		footerLayout.setOnClickListener(new FooterClickListener(this));
		playGameButton.setOnClickListener(new ActivateClickListener(this));
		handler = new UpdateHandler(this);
		addView(rootLayout);
	}

	/**
	 * The context must be a BaseActivity, because the cast fails otherwise; the ResultCallback
	 * does its work through the host's executeTask.
	 */
	public final void reloadGiftBags() {
		BaseActivity activity;
		activity = (BaseActivity)context;
		activity.executeTask(new ResultCallback(this));
	}

	
	public final void setGameInfo(String versionUrl, String title) {
		// A page is requested only while no gift bag data has been stored through setGiftBagData,
		// so a later call does not fetch again.
		if ((giftBagData == null) || (giftBagData.equals(""))) {
			NetworkRequest.requestAsync(buildPageUrl(), new LoginCallback(this), loadingBar);
		}
		if ((versionUrl != null) && (!versionUrl.equals(""))) {
			// The context is cast to GameBaseActivity; pendingUrl and the title change only when
			// that package is installed, so otherwise they keep their old values.
			if (((GameBaseActivity) context).isPackageInstalled(versionUrl)) {
				pendingUrl = versionUrl;
				giftBagTitle = title;
			}
		}
	}
	private String buildPageUrl() {
		// Each page holds 20 items, the same size populateGiftBags uses to decide whether more
		// pages remain; for example, page 1 of a game yields the URL for its first 20 items.
		String pageUrl = String.format(UrlConstants.pageUrlFormat, gameId, currentPage, 20);
		return pageUrl;
	}	
	public final void bindItem(GiftViewHolder holder, GameModels.GiftBagItem item, int itemPos) {
		// A new listener is set on every bind, so a reused holder always acts on the item and
		// position it currently shows.
		holder.actionButton.setOnClickListener(new ItemClickListener(this, holder, item, itemPos));
	}
	
	static String buildGiftBagUrl(GameGiftBagViewManage giftView, String batchId) {
		return String.format(UrlConstants.giftBagUrlFormat, giftView.gameId, batchId);
	}
	static String buildGameUrl(String url) {
		return String.format(UrlConstants.gameUrlFormat, url);
	}
	
	static void onActivateResult(GameGiftBagViewManage gameGiftBagViewManage, GiftViewHolder holder, int itemPos) {
		// optString returns an empty string for a missing key, so a response without "Result"
		// takes the else branch below.
		String Result = gameGiftBagViewManage.resultJson.optString("Result");
		String Msg = gameGiftBagViewManage.resultJson.optString("msg");
		String Data = gameGiftBagViewManage.resultJson.optString("data");
		gameGiftBagViewManage.giftState.setResult(Result);
		gameGiftBagViewManage.giftState.setMessage(Msg);
		gameGiftBagViewManage.giftState.setData(Data);
		// A "0" result means a code came back: the row shows it, the button text becomes
		// R.string.fuzhi, and the code is stored on the item so it survives rebinding.
		if (Result.equals("0")) {
			holder.codeLayout.setVisibility(View.VISIBLE);
			holder.codeText.setVisibility(View.VISIBLE);
			holder.codeText.setText(Data);
			holder.actionButton.setText(gameGiftBagViewManage.context.getString(R.string.fuzhi));
			holder.actionButton.setTextColor(((GameDetailActivity)gameGiftBagViewManage.context).defaultColor);
			// itemPos must be a valid index into giftBags.
			GameModels.GiftBagItem giftBagItem=((GameModels.GiftBagItem) (gameGiftBagViewManage.giftBags.get(itemPos)));
			giftBagItem.setActiveCode(Data);
		} else {
			// Any other result disables the button and marks the item claimed, so the row can't be
			// claimed again.
			holder.actionButton.setText(gameGiftBagViewManage.context.getString(R.string.lingqu));
			holder.actionButton.setEnabled(false);
			holder.actionButton.setTextColor(((GameDetailActivity)gameGiftBagViewManage.context).defaultColor);
			GameModels.GiftBagItem giftBagItem=((GameModels.GiftBagItem) (gameGiftBagViewManage.giftBags.get(itemPos)));
			giftBagItem.markClaimed();
			holder.codeText.setVisibility(View.VISIBLE);
			holder.codeText.setText(gameGiftBagViewManage.context.getString(R.string.jihuoma_yilingwan));
		}
		if (gameGiftBagViewManage.resultDialog != null) {
			// The dialog is shown and then given the shared giftState filled in above.
			gameGiftBagViewManage.resultDialog.show();
			gameGiftBagViewManage.resultDialog.setGiftState(gameGiftBagViewManage.giftState);
		}
	}
	
	static void copyActiveCode(GameGiftBagViewManage gameGiftBagViewManage, String activeCode) {
		((ClipboardManager)gameGiftBagViewManage.context.getSystemService("clipboard")).setText(activeCode);
		Toast.makeText(gameGiftBagViewManage.context, gameGiftBagViewManage.context.getString(R.string.jihuoma_fuzhidao_jiantieban),
				Toast.LENGTH_LONG).show();
	}

	
	static void activateGiftBag(GameGiftBagViewManage gameGiftBagViewManage, String url, GiftViewHolder holder, int itemPos){
		BaseActivity activity;
		activity = (BaseActivity)gameGiftBagViewManage.context;
		// The URL, position and holder go into the callback so the result can update the same row.
		activity.executeTask(new ActivateCallback(gameGiftBagViewManage, url, itemPos, holder));
	}

	static JSONObject setGiftBagData(GameGiftBagViewManage gameGiftBagViewManage, JSONObject jObj){
		gameGiftBagViewManage.giftBagData = jObj;
		return gameGiftBagViewManage.giftBagData;
	}
	/**
	 * Called once per fetched page. A missing "Data" array only shows the empty prompt when no
	 * items are loaded yet, leaving the list and footer untouched. An empty array shows the prompt
	 * in that case and then removes the footer, because 0 is under 20.
	 */
	static void populateGiftBags(GameGiftBagViewManage gameGiftBagViewManage, JSONObject giftBagData) {
		gameGiftBagViewManage.pageItems.clear();
		JSONArray dataArray = giftBagData.optJSONArray("Data");
		if (dataArray == null) {
			if (gameGiftBagViewManage.giftBags.isEmpty()) {
				gameGiftBagViewManage.noMsgLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (dataArray.length() == 0 && gameGiftBagViewManage.giftBags.isEmpty()) {
				gameGiftBagViewManage.noMsgLayout.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < dataArray.length(); ++i) {
				JSONObject dataObj = dataArray.optJSONObject(i);
				GameModels.GiftBagItem giftBagInfo = new GameModels.GiftBagItem();
				giftBagInfo.setBatchId(dataObj.optString("BatchId"));
				giftBagInfo.setGameServerName(dataObj.optString("GameServerName"));
				giftBagInfo.setActived(dataObj.optString("IsActived"));
				giftBagInfo.setActiveCode(dataObj.optString("ActiveCode"));
				giftBagInfo.setGameUrl(dataObj.optString("GameUrl"));
				gameGiftBagViewManage.pageItems.add(giftBagInfo);
			}
			// For example, a page of 20 items shows the footer so another page can be loaded,
			// while 7 items remove the footer because the list has reached its end.
			if (gameGiftBagViewManage.pageItems.size() < 20) {
				gameGiftBagViewManage.giftBagListView.removeFooterView(gameGiftBagViewManage.footerLayout);
			} else {
				gameGiftBagViewManage.footerLayout.setVisibility(View.VISIBLE);
			}
			// The new page is appended after the footer decision, and then the adapter is
			// refreshed to show it.
			gameGiftBagViewManage.giftBags.addAll(gameGiftBagViewManage.pageItems);
			if (gameGiftBagViewManage.adapter != null) {
				gameGiftBagViewManage.adapter.refresh();
			}
		}
	}

	static String getGiftBagTitle(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.giftBagTitle;
	}

	static LoadingDialog getProgressDialog(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.progressDialog;
	}

	static LoadingDialog setProgressDialog(GameGiftBagViewManage gameGiftBagViewManage, LoadingDialog dialog) {
		gameGiftBagViewManage.progressDialog = dialog;
		return dialog;
	}

	static Handler getUpdateHandler(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.handler;
	}

	static String getPendingUrl(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.pendingUrl;
	}

	static JSONObject setResultJson(GameGiftBagViewManage gameGiftBagViewManage, JSONObject jObj) {
		gameGiftBagViewManage.resultJson = jObj;
		return jObj;
	}

	static JSONObject getResultJson(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.resultJson;
	}

	static LayoutInflater getInflater(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.inflater;
	}

	static RelativeLayout getNoMsgLayout(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.noMsgLayout;
	}

	static ActiveCodeTask getPageHost(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.pageHost;
	}

	static String getPageUrl(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.buildPageUrl();
	}

	static List getGiftBags(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.giftBags;
	}

	static TextView getFooterNameText(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.footerNameText;
	}

	static String getGameId(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.gameId;
	}

	static Context getHostContext(GameGiftBagViewManage gameGiftBagViewManage) {
		return gameGiftBagViewManage.context;
	}

	// Returns the current page number and advances to the next page.
	static int nextPage(GameGiftBagViewManage gameGiftBagViewManage) {
		// From the start value, the first call returns 1 and leaves 2, so buildPageUrl then builds
		// the URL for page 2.
		return gameGiftBagViewManage.currentPage++;
	}
}
