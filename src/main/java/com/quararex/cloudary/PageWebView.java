/*
 * Activity that loads a caller-given URL in a JavaScript-enabled web view, with a custom view
 * client, chrome client and handler attached to react to page events. Loading goes through
 * WebPageLoadTask on the UI thread, both at creation and through loadUrl. The back key walks back
 * through the web view's history and closes the page once there is none left.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.widget.EmptyViewHelper;

public class PageWebView extends CommonBaseActivity {

    WebView webView;

    /**
     * Read from the intent extras; false when the extra or the extras bundle is absent.
     */
    boolean isRecharge;

    private String url;

    Handler handler4;

    boolean urlLoaded = false;

    private TextView titleView;

    EmptyViewHelper emptyViewHelper;

    WebSettings webSettings;

    private View emptyView;

    /**
     * Sets the loaded flag on the given page and returns true on every call.
     */
    static boolean markUrlLoaded(PageWebView page) {
        page.urlLoaded = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_webview);
        emptyView = findViewById(android.R.id.empty);
        // A failure while building the helper is only printed, leaving emptyViewHelper null.
        try {
            emptyViewHelper = new EmptyViewHelper(emptyView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        titleView = (TextView) findViewById(R.id.common_titlebar_name);
        titleView.setText(R.string.app_name);

        setBackMode(true);

        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            url = bundle.getString("intent_extra_webview_url");
            isRecharge = bundle.getBoolean("intent_extra_is_recharge");
        }

        webView = (WebView) findViewById(R.id.webview);

        webSettings = webView.getSettings();
        // JavaScript is on and file access is off; windows may be opened by script without a user
        // gesture.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        handler4 = new WebPageHandler(this);
        webView.setWebViewClient(new WebPageViewClient(this));
        webView.setWebChromeClient(new WebPageChromeClient(this));

        // Called from onCreate on the UI thread, so runOnUiThread runs the load task immediately.
        runOnUiThread(new WebPageLoadTask(this, webView, url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Can be called from any thread; the load itself always runs on the UI thread.
     */
    public final void loadUrl(WebView webView, String url) {
        runOnUiThread(new WebPageLoadTask(this, webView, url));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history; only with no history left does it finish the
        // activity, and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
