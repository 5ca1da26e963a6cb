/*
 * Full-screen loading screen that takes an optional "packageName" extra and saves it as the last
 * played game when it is non-empty. It then builds a LoginHelper, installs a callback, reports an
 * open-app event and posts the loading runnable. Because the post happens inside onCreate, the
 * runnable runs later, after onCreate returns.
 */
package com.jaltelio.QDReader.ui.woa;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.DefaultSortProvider;
import com.jaltelio.QDReader.utils.LoginHelper;
import com.quararex.cloudary.R;

public class GameLoginActivity extends BaseActivity {
	Handler handler = new LoadingHandler(this);
	Runnable runnable = new LoadingRunnable(this);
	private String packageName;
	private LinearLayout loadingIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which follows.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loadingcontrol);
		loadingIndicator = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		loadingIndicator.setVisibility(View.VISIBLE);
		// Both checks are needed because extras can be absent; packageName then stays null.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("packageName") != null) {
			packageName = getIntent().getExtras().getString("packageName");
		}
		// An empty or missing name leaves any earlier "lastPlayGame" value unchanged.
		if (packageName != null && !packageName.equals("")) {
			SettingsStore.putString("lastPlayGame", packageName);
		}
		// loginHelper is not declared here, so it is a field inherited from BaseActivity.
		loginHelper = new LoginHelper(this);
		setCallback(new OpenAppCallback(this));
		reportEvent("OpenAppByGame", "", "", "OpenAppByGame", "",
				DefaultSortProvider.openAppType);		
		handler.post(runnable);
	}
}
