/*
 * Shows the signed-in user's feedback reviews in a list with a tappable footer. onCreate builds
 * the window and views. When no token is stored it sends the user to login; otherwise it parses
 * the token and fires the first review-list request, hiding the list behind a loading dialog. The
 * separate listener classes call back through the static helpers, since getResString is private,
 * and updateAdapter rebinds the list once data is in. Every list request reads the shared fields
 * mid, pageIndex and pageSize.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.components.FeedbackSender;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import java.util.List;

public class NewFeedBackActivity extends BaseActivity {
	ListView listView;
	TextView submitButton;

	LayoutInflater layoutInflater;
	LinearLayout loadingLayout;
	ImageView redPointIcon;

	FeedbackSender presenter;

	View backButton;
	List reviewList;
	private FeedBackAdapter adapter;

	LoadingDialog loadingDialog;

	static String feedbackTag;

	long userId;
	int pageIndex = 1;
	int pageSize = 10000;
	LinearLayout footerView;
	int mid;
	BaseActivity activity;

	// 供监听器类访问
	static String resString(NewFeedBackActivity activity, int resId) {
		return activity.getResString(resId);
	}

	/**
	 * Requests one page of reviews. The action name fills the placeholder in reviewListUrl, then
	 * mid, pg and pz are appended, so mid 244, page 1 and size 10000 end the query in
	 * &mid=244&pg=1&pz=10000. The footer is switched to its loading state first, and the request
	 * goes out only while footerView exists.
	 */
	static void loadReviewList(NewFeedBackActivity activity) {
		activity.loadingDialog.show(activity.getString(R.string.zhengzai_jiazai_shaohou));
		if (activity.footerView != null) {
			activity.footerView.findViewById(R.id.current_loading).setVisibility(View.VISIBLE);
			((TextView) activity.footerView.findViewById(R.id.current_action)).setText(activity.getResString(R.string.drop_down_to_refresh_list_refreshing_tips));

			String tokenJsonString = String.format(UrlConstants.reviewListUrl, "getreviewlist");
			tokenJsonString += "&mid=" + activity.mid + "&pg=" + activity.pageIndex + "&pz=" + activity.pageSize;
			NetworkRequest.requestAsync(tokenJsonString, new ReviewListResponseListener(activity), true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to be called before setContentView, or Android rejects it at runtime.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.feedback_activity);

		activity = this;
		presenter = new FeedbackSender(activity);
		listView = (ListView) this.findViewById(R.id.feed_back_listview);
		submitButton = (TextView) this.findViewById(R.id.submit_btn);

		layoutInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) findViewById(R.id.newfeedback_loading);
		loadingDialog = new LoadingDialog(activity);

		footerView = (LinearLayout) layoutInflater.inflate(R.layout.v3_bookdirectory_qd_footer, null);
		footerView.findViewById(R.id.gap_layout).setVisibility(View.GONE);
		footerView.setId(999);

		backButton = findViewById(R.id.btnBack);
		listView.addFooterView(footerView);

		redPointIcon = (ImageView) findViewById(R.id.icon_red_point);
		String SettingFeedBackNewCode = SettingsStore.getString("SettingFeedBackNew", "-1");
		// With the default "-1" neither branch matches, so the red point keeps whatever visibility
		// its layout gives it.
		if ("1".contains(SettingFeedBackNewCode)) {
			redPointIcon.setVisibility(View.VISIBLE);
		} else if ("0".contains(SettingFeedBackNewCode)) {
			redPointIcon.setVisibility(View.GONE);
		}
		// 检查是否已登录
		String user = SettingsStore.getString("SettingUserToken", "");
		if (user == null || user.length() == 0) {
			activity.gotoLogin();
		} else {

			UserInfo userInfo = UserInfo.parse(user);
			userId = userInfo.userId;

			mid = 244;
			listView.setVisibility(View.GONE);
			loadingDialog.show(getString(R.string.zhengzai_jiazai_shaohou));
			// The first request sends only mid, with no pg or pz, and its response goes to
			// ReviewInitResponseListener rather than the paging listener.
			NetworkRequest.requestAsync(String.format(UrlConstants.reviewListUrl, "getreviewlist") + "&mid=" + mid, new ReviewInitResponseListener(this), true);
		}

		submitButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		footerView.setOnClickListener(clickListener);
		listView.setOnItemClickListener(new FeedBackItemClickListener(this));

	}

	/**
	 * Built by a field initializer, so it already exists when onCreate attaches it to the buttons
	 * and footer.
	 */
	View.OnClickListener clickListener = new FeedBackClickListener(this);

	/**
	 * Creates the adapter on first use and reuses it afterwards, but sets it on the list again on
	 * every call before telling it the data changed.
	 */
	public final void updateAdapter() {
		if (adapter == null) {
			adapter = new FeedBackAdapter(this);
		}

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private String getResString(int resId) {
		return this.getResources().getString(resId);
	}
}
