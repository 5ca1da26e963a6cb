/*
 * Shows a book's fan ranking: onCreate wires the list, its header and buttons, then requests page
 * 1 of the fans URL for the current user and the book id from the intent. The request goes through
 * a FansRequestCallback that holds this activity, and the same URL and callback are kept in
 * dataLoader. showFansInfo expects responseJson to be set already; it fills or hides the header
 * lines and binds the adapter.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.components.RequestSender;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.RefreshListView.RefreshableListView;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粉丝排行榜
 */
public class FansListActivity extends BaseActivity {

	RefreshableListView listView;
	LayoutInflater inflater;
	LinearLayout loadingLayout;
	JSONObject responseJson;
	JSONArray fansArray;
	/**
	 * pageIndex is set to 1 by the constructor and is read only when the URL is built.
	 */
	int bookId, pageIndex;
	long userId;
	ImageView menuButton;
	FansAdapter adapter;
	TextView backButton, levelView, fansValueView, nextLevelView;
	View headerView;

	public FansListActivity() {
		pageIndex = 1;
	}

	/**
	 * Built from the same URL and callback as the first request; getDataLoader exposes this
	 * private field to classes that hold only the activity.
	 */
	private CheckAwardsPopup dataLoader;

	static CheckAwardsPopup getDataLoader(FansListActivity activity) {
		return activity.dataLoader;
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// requestFeature has to run before setContentView, or Android throws once content has been
		// added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.showbook_fans_layout);
		listView = (RefreshableListView) findViewById(R.id.listview);
		loadingLayout = (LinearLayout) findViewById(R.id.bookstore_loading);
		menuButton = (ImageView) findViewById(R.id.menu_btn);
		backButton = (TextView) findViewById(R.id.back);
		inflater = LayoutInflater.from(this);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.fans_list_head_layout, null);
		listView.addHeaderView(headerView);
		userId = StatConfig.getUserId();
		// A missing QDBookId extra gives 0, which is sent as bookid=0.
		bookId = getIntent().getIntExtra("QDBookId", 0);
		levelView = (TextView) findViewById(R.id.level);
		fansValueView = (TextView) findViewById(R.id.fensi_zhi);
		nextLevelView = (TextView) findViewById(R.id.next_level);
		// For example, userId 42 and bookId 100 give fansUrl?userid=42&PageIndex=1&bookid=100.
		String url = UrlConstants.fansUrl + "?userid=" + userId
				+ "&PageIndex=" + pageIndex + "&bookid=" + bookId;
		FansRequestCallback callback = new FansRequestCallback(this);
		dataLoader = new CheckAwardsPopup(url, callback, loadingLayout);
		// No loading view is passed here, while dataLoader holds loadingLayout.
		RequestSender.send(url, callback, (View) null);

		menuButton.setOnClickListener(new MenuButtonListener(this));
		backButton.setOnClickListener(new BackButtonListener(this));

	}

	protected final void showFansInfo() {
		fansArray = responseJson.optJSONArray("BookFans");
		String rankName = responseJson.optString("RankName");
		String amount = responseJson.optString("Amount");
		int amountValue = responseJson.optInt("Amount", 0);
		String level = responseJson.optString("Level");
		// optString never returns Java null; a JSON null comes back as the text "null", which is
		// why that text is compared.
		if ((rankName != null) && !rankName.equals("null")){
			levelView.setText("你的等级：" + rankName);
		}else {
			levelView.setVisibility(View.GONE);
		}
		// A missing or non-numeric Amount counts as 0; a decimal value is truncated.
		if (amountValue > 0) {
			fansValueView.setText("你的粉丝值：" + amount);
		}else{
			fansValueView.setVisibility(View.GONE);
		}
		// Same test as the fans value, so the next-level line shows Level only when Amount is
		// above 0.
		if (amountValue > 0) {
			nextLevelView.setText("距离下级还差：" + level);
		}else{
			nextLevelView.setVisibility(View.GONE);
		}
		// The adapter is created once and kept; later calls only tell it the data changed.
		if (adapter == null) {
			adapter = new FansAdapter(this);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
}
