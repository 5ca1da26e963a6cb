/*
 * Shows one of three user lists, chosen by the "type" intent extra: "fans" and "action" load
 * 20-entry pages through loadPage and add a footer view, and any other value, including none,
 * loads recommendations through loadRecommendData and shows the change button instead of the
 * footer. Each request goes to NetworkRequest.requestAsync with a listener that holds this
 * activity. parseRecommendList turns recommendArray into RecommendItem objects, and refreshList
 * binds or refreshes the adapter. The static helpers give other classes in the package access to
 * the private loader, loadingDialog and loading methods.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaybeInterestedInActivity extends BaseActivity {

	/**
	 * The request type is also passed into the page URL, so 1 asks for followed users and 2 for
	 * fans; NO_TYPE stays in place in recommendation mode.
	 */
	final int NO_TYPE = -1;
	final int ACTION = 1;// 关注列表
	final int FANS = 2;// 粉丝列表
	public int requestType = NO_TYPE;
	PullToRefreshListView listView;
	TextView titleText;
	TextView footerNameText;
	Button btnChange;
	LinearLayout loadingLayout;
	LayoutInflater inflater;
	LinearLayout footerLayout;
	public boolean isLoadingMore = false;
	/**
	 * True only in recommendation mode, where it also enables the six-item cap in
	 * parseRecommendList.
	 */
	boolean hasNoFooter = false;
	String authorName;
	public int pageState;
	private CheckAwardsPopup loader;
	private LoadingDialog loadingDialog;

	RecommendAdapter recommendAdapter;

	/**
	 * Starts at 1; loadPage shows the full loadingLayout only for page 1 and uses the loading
	 * dialog for later pages.
	 */
	int pageIndex = 1;
	JSONArray recommendArray;
	/**
	 * Holds RecommendItem objects for the adapter, while recommendFlags holds one isFollow int per
	 * parsed JSON entry, so the two lists can differ in length.
	 */
	ArrayList parseRecommendList = new ArrayList();
	ArrayList recommendFlags = new ArrayList();
	RecommendItem currentItem;
	JSONObject currentJson = null;

	public String userId;
	String listType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.maybe_interested_in_layout);

		listType = getIntent().getStringExtra("type");
		authorName = getIntent().getStringExtra("AuthorName");
		inflater = LayoutInflater.from(this);
		listView = (PullToRefreshListView) findViewById(R.id.maybeintersted_list);
		titleText = (TextView) findViewById(R.id.title);
		loadingLayout = (LinearLayout) findViewById(R.id.interested_loading);
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		footerLayout = (LinearLayout) inflater.inflate(R.layout.weibo_list_footer, null);
		footerNameText = (TextView) footerLayout.findViewById(R.id.weibo_footer_name);
		footerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.length_10), 0, 0);

		btnChange = (Button) findViewById(R.id.btnChange);

		Intent intent = getIntent();
		if (intent.hasExtra("userId")) {
			userId = intent.getStringExtra("userId");
		}

		// A null or unrecognised type falls through to the recommendation branch.
		if (listType != null && listType.equals("fans")) {
			if (authorName != null) {
				titleText.setText(authorName + "的粉丝");
			}
			requestType = FANS;
			loadPage(requestType);
			hasNoFooter = false;
		} else if (listType != null && listType.equals("action")) {
			if (authorName != null) {
				titleText.setText(authorName + "的关注");
			}
			requestType = ACTION;
			loadPage(requestType);
			hasNoFooter = false;
		} else {
			titleText.setText("可能感兴趣的人");

			loadRecommendData();
			hasNoFooter = true;
		}

		// The footer is attached only for the paged fans and action lists.
		if (!hasNoFooter) {
			listView.addFooterView(footerLayout);
			btnChange.setVisibility(View.GONE);
		} else {
			btnChange.setVisibility(View.VISIBLE);
		}
		titleText.setOnClickListener(new TitleClickListener(this));
		footerLayout.setOnClickListener(new FooterClickListener(this));
		listView.setHeaderListener(new ListRefreshListener(this));
		btnChange.setOnClickListener(new ChangeClickListener(this));
	}

	// 加载推荐的类型
	private void loadRecommendData() {
		// Always asks for the first recommendation batch, with the fixed arguments 1 and 0.
		final String strURL = String.format(UrlConstants.recommendDataUrl, 1, 0);
		btnChange.setEnabled(false);
		RecommendResponseListener responseListener = new RecommendResponseListener(this);
		loader = new CheckAwardsPopup(strURL, responseListener, loadingLayout);
		NetworkRequest.requestAsync(strURL, responseListener, null);

	}

	/**
	 * isClear true replaces both lists and false appends to them; recommendArray must already be
	 * set, and each entry must be a JSON object, or the optInt calls throw NullPointerException.
	 */
	public final void parseRecommendList(boolean isClear) {
		if (isClear) {
			parseRecommendList.clear();
			recommendFlags.clear();
		}
		for (int i = 0; i < recommendArray.length(); i++) {
			currentJson = recommendArray.optJSONObject(i);
			currentItem = new RecommendItem(this);
			currentItem.userType = currentJson.optInt("MFUserType");
			currentItem.subscribeUserId = currentJson.optInt("SubscribeUserId");
			currentItem.nickName = currentJson.optString("NickName");
			currentItem.imageUrl = currentJson.optString("RealImageUrl");
			currentItem.recommendReason = currentJson.optString("RecommendReason");
			currentItem.isFollow = currentJson.optInt("IsFollow");
			recommendFlags.add(currentItem.isFollow);
			// In recommendation mode with isClear, items after the sixth are skipped, so the list
			// never holds more than six. For example, 8 entries leave only items 1 to 6.
			// recommendFlags is not trimmed here and keeps all 8.
			if (parseRecommendList.size() >= 6 && isClear && hasNoFooter) {
				continue;
			}
			parseRecommendList.add(currentItem);
			Log.e("recommendList", parseRecommendList.size() + "..");
		}
	}

	/**
	 * The adapter is created and attached on the first call only; later calls only notify it that
	 * the data changed.
	 */
	protected final void refreshList() {
		if (recommendAdapter == null) {
			recommendAdapter = new RecommendAdapter(this, this);
			listView.setAdapter(recommendAdapter);
		}
		recommendAdapter.notifyDataSetChanged();
	}

	// 加载粉丝和关注列表
	private void loadPage(int requestType) {
		// The format arguments are pageIndex, page size 20, requestType and userId, and a missing
		// userId extra is formatted as "null".
		final String strURL = String.format(UrlConstants.recommendPageUrl, pageIndex, 20, requestType, userId);
		Log.e("strURL", ("" + strURL));
		if (pageIndex > 1) {
			loadingDialog.setMessage("");
		}
		PageResponseListener responseListener = new PageResponseListener(this);
		if (pageIndex > 1) {
			loader = new CheckAwardsPopup(strURL, responseListener, null);
		} else {
			loader = new CheckAwardsPopup(strURL, responseListener, loadingLayout);
		}
		NetworkRequest.requestAsync(strURL, responseListener, null);
	}

	/**
	 * Uses fansListUrl with page 1 and the given index, and changes neither pageIndex nor the
	 * stored loader.
	 */
	static void loadFansList(MaybeInterestedInActivity activity, int index) {
		String strURL = String.format(UrlConstants.fansListUrl, Integer.valueOf(1), Integer.valueOf(index));
		activity.loadingDialog.setMessage("");
		Log.e("strURL", strURL + ".");
		PageResponseListener responseListener = new PageResponseListener(activity);
		NetworkRequest.requestAsync(strURL, responseListener, null);
	}

	static void loadRecommendForActivity(MaybeInterestedInActivity activity) {
		activity.loadRecommendData();
	}

	static void loadPageForActivity(MaybeInterestedInActivity activity, int type) {
		activity.loadPage(type);
	}

	static CheckAwardsPopup getLoader(MaybeInterestedInActivity activity) {
		return activity.loader;
	}

	static LoadingDialog getLoadingDialog(MaybeInterestedInActivity activity) {
		return activity.loadingDialog;
	}
}
