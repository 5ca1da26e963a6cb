package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.state.AppState;
import com.jaltelio.QDReader.utils.LoginHelper;
import com.quararex.cloudary.R;

/** The find tab of a reader who is not signed in: the feed needs an account, so it offers the sign-in. */
public class GuestFindView extends LinearLayout {
	private final TextView tipView;
	private final Button loginButton;

	public GuestFindView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		tipView = new TextView(context);
		tipView.setTextColor(0xFF2A2A2A);
		tipView.setGravity(Gravity.CENTER);
		addView(tipView);
		loginButton = new Button(context);
		loginButton.setText(R.string.login_login);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					LoginHelper.startLogin((Activity) getContext());
				}
			}
		});
		addView(loginButton);
	}

	/** Offers the sign-in while no one is signed in. */
	public void refresh() {
		boolean signedIn = AppState.isLoggedIn;
		tipView.setText(signedIn ? "" : getContext().getString(R.string.user_center_guest));
		loginButton.setVisibility(signedIn ? GONE : VISIBLE);
	}
}
