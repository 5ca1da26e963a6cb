/*
 * Shows the first-run guide pages in a CustomerViewPager, with the page index image starting at
 * level 0. The guide is marked dismissed in AppPrefs as soon as it is created. exitGuide always
 * finishes the activity and opens PageShelfTabHost only when the from extra is 100; Back calls it.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.CustomerViewPager;

import unnamed.AppPrefs;

/**
 * 首次打开软件时候引导
 */
public class PageUserGuide extends Activity {


    private CustomerViewPager guideViewPager;
    private UserGuidePagerAdapter guidePagerAdapter;
	ImageView indexImage;
    boolean guideShown = false;
    
    private int sourceCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_user_guide);
        guideViewPager = (CustomerViewPager) findViewById(R.id.guide_view_pager);
        indexImage = (ImageView) findViewById(R.id.page_user_guide_index_imageview);
        indexImage.setImageLevel(0);
        guidePagerAdapter = new UserGuidePagerAdapter(this);
        guideViewPager.setAdapter(guidePagerAdapter);
        guideViewPager.setOnPageChangeListener(new UserGuidePageChangeListener(this));
        // A missing from extra counts as 100, so exitGuide then opens PageShelfTabHost.
        sourceCode = getIntent().getIntExtra("from", 100);
        CloudaryApplication.getAppContext();
        // Runs in onCreate, before any page is viewed, so leaving the guide early still counts as
        // dismissed.
        AppPrefs.getInstance().dismissUserGuard();
    }


    final void exitGuide() {
    	// Any other source code only finishes, returning to whatever started the guide.
    	if(100 == sourceCode){
    		Intent intent = new Intent(this, PageShelfTabHost.class);
    		startActivity(intent);
    	}
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.getInstance().error("PageUserGuide", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.getInstance().error("PageUserGuide", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitGuide();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
