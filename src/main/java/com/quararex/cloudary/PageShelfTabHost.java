/*
 * Hosts four tabs in a TabActivity. Each tab is backed by an activity intent and uses a custom
 * indicator built from a row of tabItems. Tab tags are the row index as a string, which
 * onTabChanged parses back to restyle every indicator, giving level 1 and the focus line to the
 * chosen one and level 0 to the rest. onNewIntent switches tab from a TABID extra; the value 10,
 * which is also the default when the extra is missing, means no change. When the new tab is 0 and
 * push is enabled, onNewIntent also starts the push fetch task. The new-event badge on tab 1 is
 * hidden at startup and whenever tab 1 is chosen.
 */
package com.quararex.cloudary;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quararex.cloudary.fragment.PageYunChengViewPagerActivity;
import com.quararex.cloudary.push.DailyWorks;
import com.quararex.cloudary.push.PushService;
import com.quararex.cloudary.shelf.PageShelf;
import com.quararex.cloudary.util.AppConfigManager;

import unnamed.AppPrefs;

public class PageShelfTabHost extends TabActivity implements TabHost.OnTabChangeListener {
    private static final String TAG = PageShelfTabHost.class.getSimpleName();

    private TabHost tabHost;
    private TabWidget tabWidget;

    /**
     * Tab shown first; onNewIntent overwrites it with the TABID extra.
     */
    private int currentTabId = 0;

    /**
     * Each row is {icon drawable, label string}; a row's index is both its tab tag and its case in
     * onCreate's switch, so a new row needs a matching case or its intent stays null.
     */
    private final int[][] tabItems = {
            {R.drawable.ic_level_shelf, R.string.common_shelf},
            {R.drawable.ic_level_yuncheng, R.string.common_cloudary},
            {R.drawable.ic_level_account, R.string.menu_user_count},
            {R.drawable.ic_level_setting, R.string.menu_setting},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.tab_host_view);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setOnTabChangedListener(this);
        // Tabs are added in row order, so tab i is the widget child at i, which onTabChanged and
        // hideNewEventImage rely on.
        for (int i = 0; i < tabItems.length; i++) {
            int mainIcon = tabItems[i][0];
            String tabName = getString(tabItems[i][1]);

            Intent intent = null;

            switch (i) {
                case 0:
                    intent = new Intent(this, PageShelf.class);
                    break;
                case 1:
                    intent = new Intent(this, PageYunChengViewPagerActivity.class);
                    break;
                case 2:
                    intent = new Intent(this, PageAccountInfo.class);
                    intent.putExtra("from", 100);
                    break;
                case 3:
                    intent = new Intent(this, PageSetting.class);
                    break;

            }

            
            View indicator = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_widget_view, null);
            ImageView tabIcon =  (ImageView) indicator.findViewById(R.id.main_activity_tab_image);
            tabIcon.setBackgroundResource(mainIcon);
            
            // The numeric tag is what lets onTabChanged turn the tag back into an index with
            // Integer.valueOf.
            String tabTag = String.valueOf(i);
            TextView text =(TextView) indicator.findViewById(R.id.main_activity_tab_text);
            text.setText(tabName);
            
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTag).setIndicator(indicator).setContent(intent);
            tabHost.addTab(tabSpec);
            
        }
        tabHost.setCurrentTab(currentTabId);

        if (AppConfigManager.getInstance().getConfig().content.commonConfig.clickFunc.isActive()) {
            boolean ready = CloudaryApplication.utilReady;
        }
        
        hideNewEventImage();
        
        DailyWorks.startIfEnabled(this);

    }

    @Override
    public void onTabChanged(String tabId) {
        // Only numeric tags parse here; a tag such as tab0 would throw NumberFormatException.
        int tabIndex = Integer.valueOf(tabId);
        if (tabIndex == 1) {
            hideNewEventImage();
        }
        for (int i = 0; i < tabItems.length; i++) {
            View tab = tabWidget.getChildAt(i);

            if (tab != null) {
                if (tabIndex == i) {
                    ImageView imageLine = (ImageView) tab.findViewById(R.id.main_activity_tab_image_foucs);
                    if (imageLine != null) imageLine.setVisibility(View.VISIBLE);
                    ImageView imageLineTwo = (ImageView) tab.findViewById(R.id.main_activity_tab_bottom_line_image);
                    if (imageLineTwo != null)
                        imageLineTwo.setVisibility(View.GONE);
                    ImageView imageTab = (ImageView) tab.findViewById(R.id.main_activity_tab_image);
                    // The selected tab's icon background is set to level 1 and every other tab's
                    // to level 0, so the icon drawable must respond to levels.
                    imageTab.getBackground().setLevel(1);
                } else {
                    ImageView imageLineTwo = (ImageView) tab.findViewById(R.id.main_activity_tab_image_foucs);
                    if (imageLineTwo != null) imageLineTwo.setVisibility(View.INVISIBLE);
                    ImageView imageLine = (ImageView) tab.findViewById(R.id.main_activity_tab_bottom_line_image);
                    if (imageLine != null)
                        imageLine.setVisibility(View.GONE);
                    ImageView imageTab = (ImageView) tab.findViewById(R.id.main_activity_tab_image);
                    imageTab.getBackground().setLevel(0);
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing TABID yields 10, which returns early and leaves the current tab and the push
        // task untouched.
        currentTabId = intent.getIntExtra("TABID", 10);
        if (10 == currentTabId) return;
        if (currentTabId == 0) {
        	CloudaryApplication.getAppContext();
        	// Going to tab 0 starts a push fetch only when push is enabled in AppPrefs.
        	if(AppPrefs.getInstance().canPush()){
        		PushService.startFetchTask(this);
        	}
        }
        tabHost.setCurrentTab(currentTabId);
    }
    
    private void hideNewEventImage(){
    	View tab = tabWidget.getChildAt(1);
        if (tab != null) {
        	ImageView newEventImage = (ImageView) tab.findViewById(R.id.main_activity_new_event_image);
            if (newEventImage != null)
            	newEventImage.setVisibility(View.GONE);
        }
    }
    
}
