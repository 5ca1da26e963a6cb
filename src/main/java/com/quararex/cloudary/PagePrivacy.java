/*
 * Shows the privacy policy in a WebView loaded from the URL passed as an intent extra, with agree
 * and refuse buttons whose listeners receive this activity.
 */
package com.quararex.cloudary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

public class PagePrivacy extends CommonBaseActivity {

    private WebView webView;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private String url;

    SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The no-title feature must be requested before setContentView, or the platform throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.page_privacy_policy);

	setBackMode(true);

	titleView = (TextView) findViewById(R.id.common_titlebar_name);
	titleView.setText(R.string.privacy_policy);

	okButton = (Button) findViewById(R.id.button_ok);
	cancelButton = (Button) findViewById(R.id.button_cancel);

	webView = (WebView) findViewById(R.id.webview);
	Bundle extra = getIntent().getExtras();
	if (extra != null) {
	    // Without extras the URL stays null and is still passed to loadUrl.
	    url = extra.getString("intent_extra_webview_url");
	}
	webView.setWebViewClient(new PrivacyWebViewClient(this));
	webView.loadUrl(url);
	SharedPreferences cloudaryPrefs = CloudaryApplication
		.getCloudaryPrefs();
	// An editor on the app-wide preferences is opened once and kept in a field; this method writes
	// nothing through it.
	prefsEditor = cloudaryPrefs.edit();
	okButton.setOnClickListener(new PrivacyAgreeListener(this));
	cancelButton.setOnClickListener(new PrivacyRefuseListener(this));
    }

}
