package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ServerConfig;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The older user centre tab: the signed-in user's name, balance and tickets from the server's
 * UserCenter answer ({"NickName", "Balance", "MonthTicket", "RecomTicket"}), or the way to sign in.
 * While hidden it ignores answers that arrive late.
 */
public class UserCenterView extends LinearLayout implements ResponseListener {
	private final BaseActivity activity;
	private final TextView nameView;
	private final TextView balanceView;
	private final TextView ticketView;
	private final TextView loginButton;
	private boolean shown;

	public UserCenterView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		nameView = text();
		balanceView = text();
		ticketView = text();
		loginButton = text();
		loginButton.setText(R.string.user_center_login);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterView.this.activity.login();
			}
		});
	}

	private TextView text() {
		TextView view = new TextView(getContext());
		view.setPadding(24, 16, 24, 16);
		view.setTextSize(16);
		view.setTextColor(0xFF2A2A2A);
		addView(view);
		return view;
	}

	/** Shows the signed-in user as last known, or the sign-in; then asks the server. */
	public void reload() {
		BaseApplication app = BaseApplication.getInstance();
		boolean signedIn = app.isLoggedIn();
		nameView.setText(signedIn && app.user != null ? app.user.userName : activity.getString(R.string.user_center_guest));
		balanceView.setText(activity.getString(R.string.user_center_balance, app.balance));
		balanceView.setVisibility(signedIn ? VISIBLE : GONE);
		ticketView.setVisibility(GONE);
		loginButton.setVisibility(signedIn ? GONE : VISIBLE);
		refreshData();
	}

	public void refreshData() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			NetworkRequest.requestAsync(ServerConfig.current.userCenterUrl, this, false);
		}
	}

	public void onShow() {
		shown = true;
	}

	public void onHide() {
		shown = false;
	}

	/** A screen opened from here ended well (a top-up, a sign-in): the data is read again. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		reload();
	}

	@Override
	public void execute(Object response) {
		JSONObject data = ((JSONObject) response).optJSONObject("Data");
		if (data == null || !shown) {
			return;
		}
		BaseApplication.getInstance().balance = data.optInt("Balance");
		nameView.setText(data.optString("NickName"));
		balanceView.setText(activity.getString(R.string.user_center_balance, data.optInt("Balance")));
		ticketView.setText(data.optInt("MonthTicket") + " / " + data.optInt("RecomTicket"));
		ticketView.setVisibility(VISIBLE);
	}
}
