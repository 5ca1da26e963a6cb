package com.jaltelio.QDReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.sign.CalendarActivity;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The user centre tab: the signed-in user and balance, or the way to sign in; the check-in, top-up and settings. */
public class UserCenterFragment extends Fragment {
	public boolean needsRefresh = true;
	public ResultHandler resultHandler = new ResultHandler() {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK) {
				needsRefresh = true;
				refresh();
			}
		}
	};
	private TextView nameView;
	private TextView balanceView;
	private TextView loginButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_center, container, false);
		nameView = (TextView) root.findViewById(R.id.user_center_name);
		balanceView = (TextView) root.findViewById(R.id.user_center_balance);
		loginButton = (TextView) root.findViewById(R.id.user_center_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).openLogin();
			}
		});
		// The daily check-in (the main frame's guide points at this tab for it), the top-up and the settings.
		open(root, R.id.user_center_sign, CalendarActivity.class);
		open(root, R.id.user_center_pay, ChargeMainActivity.class);
		open(root, R.id.user_center_settings, MoreActivity.class);
		needsRefresh = true;
		refresh();
		return root;
	}

	private void open(View root, int id, final Class<?> screen) {
		root.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}

	public void refresh() {
		if (!needsRefresh || nameView == null) {
			return;
		}
		BaseApplication app = BaseApplication.getInstance();
		app.needsReload = false;
		needsRefresh = false;
		if (app.isLoggedIn()) {
			nameView.setText(app.user.userName);
			balanceView.setText(getString(R.string.user_center_balance, app.balance));
			balanceView.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			// The balance shown is the last one known; the server's answer replaces it.
			NetworkRequest.requestAsync(UrlConstants.dqBalanceUrl, new ResponseListener() {
				@Override
				public void execute(Object response) {
					JSONObject data = ((JSONObject) response).optJSONObject("Data");
					if (data != null && isAdded()) {
						BaseApplication.getInstance().balance = data.optInt("Balance");
						balanceView.setText(getString(R.string.user_center_balance, data.optInt("Balance")));
					}
				}
			}, false);
		} else {
			nameView.setText(R.string.user_center_guest);
			balanceView.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}
	}
}
