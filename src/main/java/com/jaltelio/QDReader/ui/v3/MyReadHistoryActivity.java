/*
 * Shows a user's achievement page. onCreate binds the views and titles the back button from the
 * intent's author name. It then starts an asynchronous request for a URL built from the intent's
 * weiboUserId, and loadListener receives the response. fillAwards renders the parsed userInfo:
 * three counters, then for each award group a header and a grid of badge cells appended to
 * huizhangLayout. userInfo is never assigned in this class, so it must be set before fillAwards
 * runs.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDFixGridLayout;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReadHistoryActivity extends BaseActivity {

	MyReadHistoryActivity activityInstance;
	String authorName;
	public String weiboUserId;
	TextView backButton;
	LinearLayout loadingLayout;

	RelativeLayout piaojiaLayout;

	RelativeLayout shupingLayout;
	LayoutInflater inflater;
	int screenWidth;

	LinearLayout huizhangLayout;

	TextView bookShelfView;
	TextView monthTicketView;
	TextView recomTicketView;
	JSONArray awards;
	/**
	 * Never assigned here; fillAwards reads it without a null check, so it must be set first.
	 */
	JSONObject userInfo;
	/**
	 * Built during field initialization with a reference to this activity, so it already exists
	 * when onCreate hands it to both the loader and the request.
	 */
	ResponseListener loadListener = new HistoryLoadListener(this);

	private CheckAwardsPopup historyLoader;
	/**
	 * One params object is shared by every award group row, so each row spans the full width and
	 * wraps its height.
	 */
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView below, because Android throws if
		// window features are requested after content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		activityInstance = this;
		setContentView(R.layout.my_read_history);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel width of the default display, used later to size each badge grid.
		screenWidth = wm.getDefaultDisplay().getWidth();

		authorName = getIntent().getStringExtra("AuthorName");
		inflater = LayoutInflater.from(this);
		weiboUserId = getIntent().getStringExtra("weiboUserId");
		backButton = (TextView) findViewById(R.id.back_btn);
		loadingLayout = (LinearLayout) findViewById(R.id.read_history_loading);

		piaojiaLayout = (RelativeLayout) findViewById(R.id.piaojia_h);
		shupingLayout = (RelativeLayout) findViewById(R.id.shuping_h);
		bookShelfView = (TextView) findViewById(R.id.book_shelf);
		monthTicketView = (TextView) findViewById(R.id.month_ticket);
		recomTicketView = (TextView) findViewById(R.id.recom_ticket);
		huizhangLayout = (LinearLayout) findViewById(R.id.huizhang_layout);
		// Without the extra, the back button keeps the text from its layout; with it, the author
		// name gets a fixed suffix.
		if (authorName != null) {
			backButton.setText(authorName + "的成就");
		}
		backButton.setOnClickListener(new BackClickListener(this));
		piaojiaLayout.setOnClickListener(new PiaojiaClickListener(this));
		shupingLayout.setOnClickListener(new PiaojiaClickListener(this));
		// String.format renders a null weiboUserId as the text "null", so a missing extra still
		// produces a URL.
		String url = String.format(UrlConstants.READ_HISTORY_URL, weiboUserId);
		historyLoader = new CheckAwardsPopup(url, loadListener, loadingLayout);
		NetworkRequest.requestAsync(url, loadListener, (View) null);

	}

	/**
	 * Requires userInfo to hold a UserAwardsNew array; if it is absent, optJSONArray returns null
	 * and the loop throws. Counters missing from userInfo show 0, because optInt defaults to 0.
	 * Nothing is removed first, so each call appends another full set of rows.
	 */
	protected final void fillAwards() {
		awards = userInfo.optJSONArray("UserAwardsNew");
		bookShelfView.setText(String.valueOf(userInfo.optInt("BookCaseBooks")));
		monthTicketView
				.setText(String.valueOf(userInfo.optInt("MonthTicket")));
		recomTicketView
				.setText(String.valueOf(userInfo.optInt("RecomTicket")));
		for (int i = 0; i < awards.length(); i++) {
			JSONObject award = awards.optJSONObject(i);
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(
					R.layout.huizhang_item, null);
			TextView name = (TextView) item.findViewById(R.id.zungui);
			QDFixGridLayout layout = (QDFixGridLayout) item
					.findViewById(R.id.layout);
			// Cells take fixed sizes from dimension resources, and the grid width is the screen
			// width minus a margin, so the number of cells per row depends on the device width.
			layout.setCellHeight(getResources().getDimensionPixelSize(
					R.dimen.length_107));
			layout.setCellWidth(getResources().getDimensionPixelSize(
					R.dimen.length_70));
			layout.setWidth(screenWidth
					- getResources().getDimensionPixelSize(R.dimen.length_30));

			JSONArray huizhangs = null;
			if (award.has("BadgeData")) {
				huizhangs = award.optJSONArray("BadgeData");
			}
			// A group with no badges is still added below, but hidden with GONE so it takes no
			// space. The header shows the name and the count: a group named Reader with 3 badges
			// shows Reader(3).
			if (huizhangs != null && huizhangs.length() > 0) {
				if (award.has("Name")) {
					name.setText(award.optString("Name") + "("
							+ huizhangs.length() + ")");
				}
				for (int j = 0; j < huizhangs.length(); j++) {
					JSONObject huizhang = huizhangs.optJSONObject(j);
					LinearLayout huizhanLayout = (LinearLayout) inflater
							.inflate(R.layout.read_history_item, null);
					TextView huizhangName = (TextView) huizhanLayout
							.findViewById(R.id.badge_name);
					QDImageView badgeImg = (QDImageView) huizhanLayout
							.findViewById(R.id.badge);
					// Name and image are set independently, so a badge missing either keeps the
					// inflated layout's default for that part.
					if (huizhang.has("BadgeName")
							&& huizhang.optString("BadgeName") != null) {
						huizhangName.setText(huizhang.optString("BadgeName"));
					}
					if (huizhang.has("BadgeImg")
							&& huizhang.optString("BadgeImg") != null) {
						badgeImg.hideMask();
						badgeImg.loadUrl(huizhang.optString("BadgeImg"), null);
					}
					layout.addView(huizhanLayout);
				}
			} else {
				item.setVisibility(View.GONE);
			}
			huizhangLayout.addView(item, itemParams);
		}
	}

	/**
	 * Static package-level accessor that exposes the private historyLoader to other classes in
	 * this package.
	 */
	static CheckAwardsPopup getHistoryLoader(MyReadHistoryActivity m) {
		return m.historyLoader;
	}
}
