/*
 * Shows the page at UrlConstants.wanbenUrl in a WebView, with a back control handled by
 * WanBenBackListener.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

/**
 * 完本计划简介
 */
public class WanBenDescriptionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.wanben_description_layout);
        ((WebView)findViewById(R.id.wanben_webview)).loadUrl(String.format(UrlConstants.wanbenUrl));
        findViewById(R.id.back).setOnClickListener(new WanBenBackListener(this));
    }
}
