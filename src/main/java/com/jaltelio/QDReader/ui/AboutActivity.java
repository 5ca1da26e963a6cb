/*
 * Shows the about screen: onCreate fills a version line and an HTML-rendered wangzhi text from
 * string resources and hands the back and help controls to listener objects built with this
 * activity, while the back key reopens MoreActivity.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.quararex.cloudary.R;

public class AboutActivity extends BaseActivity {
	TextView addActionText;
	TextView versionText;
	TextView wangzhiText;
	TextView backText;
	Button helpButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView below, because the platform refuses
		// window features requested once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.about);
		versionText = (TextView) findViewById(R.id.about_version);
		backText = (TextView) findViewById(R.id.btnBack);
		helpButton = (Button) findViewById(R.id.btnHelp);
		wangzhiText = (TextView) findViewById(R.id.about_wangzhi);
		addActionText = (TextView) findViewById(R.id.add_action);
		// Html.fromHtml renders the markup inside the wangzhi string, so its tags show as
		// formatting rather than as literal text.
		wangzhiText.setText(Html
				.fromHtml(getResources().getString(R.string.wangzhi)));
		backText.setOnClickListener(new BackClickListener(this));
		helpButton.setOnClickListener(new HelpClickListener(this));
		// The line joins the banben prefix, VersionInfo.version and the svnbanben pattern filled
		// with the literal 11874, with the 测试版 suffix added only when UrlConstants.isTestVersion
		// is set.
		versionText.setText(getResources().getString(R.string.banben)
				+ VersionInfo.version
				+ String.format(
						getResources().getString(R.string.svnbanben),
						"11874"
								+ (UrlConstants.isTestVersion ? "测试版" : "")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;

		// The back key reopens MoreActivity and finishes this screen instead of
		// popping back, and returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bool = true;
			Intent intent = new Intent();
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
			finish();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
