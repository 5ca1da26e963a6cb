/*
 * Activity that shows a titled page and loads a URL handed in by the caller into a web view, with
 * page loading handled by a custom web view client.
 */
package com.quararex.cloudary;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

/**
 * 用户等级介绍
 * 
 */
public class PageUserLevelDecription extends CommonBaseActivity {

    private WebView webView;

    private String url;

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_user_level_description);
        setBackMode(true);
        titleView = (TextView) findViewById(R.id.common_titlebar_name);
        titleView.setText(R.string.bookdetail_user_level_description_title);
        webView = (WebView) findViewById(R.id.webview);

        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            // When the intent carries no extras, url stays null when it reaches loadUrl below.
            url = bundle.getString("intent_extra_webview_url");
        }

        // The client is set before loadUrl so it already handles the first page load.
        webView.setWebViewClient(new UserLevelWebViewClient(this));
        webView.loadUrl(url);
    }

}
