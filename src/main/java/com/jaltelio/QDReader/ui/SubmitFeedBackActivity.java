/*
 * Lets the user write feedback and an optional contact and posts both to the review endpoint.
 * onCreate builds a device-info string from the application's fields and wires one shared click
 * listener to the back, submit and search buttons. A red point appears when settings mark new
 * feedback. submitFeedback checks the text, builds a short title and a full body, shows the
 * loading layout and sends both as form pairs, handing them to FeedbackResponseListener as well.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.components.FeedbackSender;
import com.quararex.cloudary.R;

/**
 * 提交用户反馈信息
 */
public class SubmitFeedBackActivity extends BaseActivity {

	BaseActivity activity;
	BaseApplication app;
	private View backButton;
	private View submitButton;
	TextView searchButton;
	private EditText feedbackEdit;
	private EditText contactEdit;
	LinearLayout loadingLayout;
	FeedbackSender feedbackHelper;
	ImageView redPointIcon;
	/**
	 * Filled in onCreate and appended to every submitted body.
	 */
	private String deviceInfo = null;
	String userToken = null;
	/**
	 * Built when the activity is constructed and shared by all three buttons, which the listener
	 * tells apart.
	 */
	View.OnClickListener clickListener = new FeedbackClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must be requested before setContentView, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The status bar stays
		// shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.submit_feedbcak);

		activity = this;
		feedbackHelper = new FeedbackSender(activity);
		userToken = SettingsStore.getSetting("SettingUserToken", "");

		backButton = findViewById(R.id.btnBack);
		submitButton = ((Button) findViewById(R.id.btnSubmitFeedBack));
		searchButton = (TextView) findViewById(R.id.search_btn);
		feedbackEdit = ((EditText) findViewById(R.id.etFeedBack));
		contactEdit = ((EditText) findViewById(R.id.etContact));
		loadingLayout = (LinearLayout) findViewById(R.id.submit_feedback_loading);
		redPointIcon = (ImageView) findViewById(R.id.icon_red_point);

		app = (BaseApplication) getApplication();
		// Pipe-separated key:value pairs, for example IMEI:…|PhoneModel:…|Source:<channel>|SDK:…,
		// in this fixed order.
		deviceInfo = "IMEI:" + app.imei + "|PhoneModel:" + app.deviceModel
				+ "|Source:" + app.channel + "|SDK:" + app.sdkVersion
				+ "|VersionCode:" + app.versionCode + "|VersionName:"
				+ app.versionName;

		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		String feedBackNew = SettingsStore.getSetting("SettingFeedBackNew", "-1");
		// A value of 1 shows the red point and 0 hides it; with the default -1 neither test passes
		// and the icon keeps its layout visibility.
		if ("1".contains(feedBackNew)) {
			redPointIcon.setVisibility(View.VISIBLE);
		} else if ("0".contains(feedBackNew)) {
			redPointIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Empty text only shows a toast with duration 0 and sends nothing.
	 */
	public final void submitFeedback() {
		String feedBackContent = feedbackEdit.getText().toString();
		if (feedBackContent.length() <= 0) {
			activity.toastHelper.show(activity, activity.getString(R.string.qingshuru_nideyijianhejianyi),
					0);
		} else {

			// The title carries at most the first 50 characters
			String shortContent = feedBackContent;
			// For example, a 120-character text gives a title of A, the version name, two spaces
			// and characters 0 to 49; the full text still goes into the body.
			if (feedBackContent.length() > 50) {
				shortContent = feedBackContent.substring(0, 50);
			}
			String title = "A" + app.versionName + "  " + shortContent;
			String contact = contactEdit.getText().toString();
			// The body is the full text, then ||, then the contact label with the contact, then
			// the device info in parentheses.
			StringBuffer content = new StringBuffer()
					.append(feedBackContent)
					.append("||")
					.append(activity.getString(R.string.lianxi_fangshi) + contact)
					.append(" 信息统计: (" + deviceInfo + ")");
			// The loading layout is shown before the request is sent; nothing in this method hides
			// it again.
			loadingLayout.setVisibility(View.VISIBLE);
			// reviewUrl is formatted with addreview, and the same title and body are passed to the
			// listener and sent as form pairs.
			NetworkRequest
					.request(
							String.format(UrlConstants.reviewUrl, new Object[] { "addreview" }),
							new FeedbackResponseListener(this, title,
									content.toString()), java.util.Arrays.asList(new org.apache.http.message.BasicNameValuePair("title", title),
									new org.apache.http.message.BasicNameValuePair("content", content.toString())));
		}
	}
}
