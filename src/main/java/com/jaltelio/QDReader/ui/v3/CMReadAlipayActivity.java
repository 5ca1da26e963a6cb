/*
 * Runs a top-up screen where the user picks an amount from a radio group and starts a charge shown
 * in a WebView. The amount is read from the tag of the checked radio button and falls back to 20.
 * The start button swaps the form for a loading view and submits an AlipayChargeTask. Static
 * helpers switch between the form and the WebView, and syncCookies copies a stored token string
 * into the WebView cookie store for a URL.
 */
package com.jaltelio.QDReader.ui.v3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class CMReadAlipayActivity extends BaseActivity implements View.OnClickListener {
	int amount;

	RadioGroup amountGroup;
	Button startButton;
	RelativeLayout chargeLayout;
	LinearLayout loadingLayout;
	WebView webView;
	TextView backButton;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Only the stored value "1", in any case, turns on full screen; the flag is set before the
		// layout is applied.
		if (SettingsStore.getSetting("SettingFullScreen", "").equalsIgnoreCase("1")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		setContentView(R.layout.cmread_alipay_layout);

		amountGroup = (RadioGroup) findViewById(R.id.alipay_amount);
		startButton = (Button) findViewById(R.id.startChargeBtn);
		backButton = (TextView) findViewById(R.id.charge_back);
		chargeLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.alipay_loading);
		webView = (WebView) findViewById(R.id.alipay_webview);

		// JavaScript is enabled and caching is turned off so each payment page is loaded fresh.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AlipayWebViewClient(this));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Sets amount from the button checked by default, before any change listener is attached.
		selectAmount(amountGroup);

		amountGroup.setOnCheckedChangeListener(new AmountCheckListener(this));
		startButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.clearHistory();
		// Passing true also removes the WebView's cached files on disk, not only those in memory.
		webView.clearCache(true);
	}

	Handler handler = new PayHandler(this);

	static void showAmountForm(CMReadAlipayActivity activity) {
		activity.amountGroup.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.webView.setVisibility(View.GONE);
	}

	static void showWebView(CMReadAlipayActivity activity) {
		activity.amountGroup.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.webView.setVisibility(View.VISIBLE);

	}

	static void updateAmount(CMReadAlipayActivity activity, RadioGroup radioGroup) {
		activity.selectAmount(radioGroup);
	}

	/**
	 * A tag of "50" gives 50. With no button checked, the id is -1 and the lookup gives null; a
	 * tag that is not a number also fails. In both cases the exception is caught and amount
	 * becomes 20.
	 */
	private void selectAmount(RadioGroup radioGroup) {
		try {
			RadioButton checkedButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
			String tag = checkedButton.getTag().toString();
			amount = Integer.parseInt(tag);
		} catch (Exception e) {
			e.printStackTrace();
			amount = 20;
		}
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   {
    	// Back first steps back through the WebView history and only falls through to the default
    	// handling when there is nothing to go back to.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
    		webView.goBack();
            return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
    }
	
	/**
	 * Returns false, setting no cookies, when the stored token is empty or lacks "userPhoneToken="
	 * followed by a non-empty value and a ";". "userPhoneToken=x;" passes and gets
	 * "cookies_user_wap_version=3;" appended; splitting on ";" then yields two pairs, each set for
	 * url. "userPhoneToken=x" with no ";" fails.
	 */
	static boolean syncCookies(CMReadAlipayActivity activity, String url) {
		String cmreaderToken = SettingsStore.getSetting("SettingCmreaderToken", "");
		if (cmreaderToken.equals("")) {
			return false;
		}
		
		boolean userPhoneToken = false;
		Pattern p = Pattern.compile("userPhoneToken=(.+?);");
		Matcher m = p.matcher(cmreaderToken);
		if (m.find()) {
			userPhoneToken = true;
		}
		
		if (!userPhoneToken) {
			return false;
		}

		boolean userWapVersion = false;
		p = Pattern.compile("cookies_user_wap_version=3;");
		m = p.matcher(cmreaderToken);
		if (m.find()) {
			userWapVersion = true;
		}
		
		if (!userWapVersion) {
			StringBuffer sb = new StringBuffer(cmreaderToken);
			sb.append("cookies_user_wap_version=3;");
			cmreaderToken = sb.toString();
		}
		
		// createInstance must run before CookieSyncManager.getInstance below, and sync at the end
		// writes the new cookies to storage.
		CookieSyncManager.createInstance(activity);
		CookieManager c = CookieManager.getInstance();
		c.setAcceptCookie(true);
		// Session cookies are removed before the token pairs are set, so only the new ones reach
		// the page.
		c.removeSessionCookie();

		String[] tokens = cmreaderToken.split(";");
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			Logger.log("cookie:" + token);
			c.setCookie(url, token);
		}

		CookieSyncManager.getInstance().sync();

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_back:
			finish();
			break;
		case R.id.startChargeBtn:
			// Shows the loading view alone while the charge task runs.
			amountGroup.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			submitTask(new AlipayChargeTask(this));
			break;

		default:
			break;
		}
	}

}
