/*
 * Shows a list of strings passed in the launch intent in two ways at once: as pages of a ViewPager
 * opened at a requested position, and as rows of a ListView. Both adapters get the same dataList
 * and a listener wrapping this activity, and the static accessors let those helper classes reach
 * the pager and the list. The screen size is stored for other code in this package, and the page
 * change callbacks take no action.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.R;

import java.util.ArrayList;

public class ComicChapterPreView extends Activity implements ViewPager.OnPageChangeListener{

private ViewPager viewPager;
    private TextView  pageText;
    private ListView contentListView;

    /**
     * Filled from the "data" extra; the same reference is handed to both adapters in onCreate.
     */
    ArrayList dataList;
    int screenWidth;
    int screenHeight;

    // Accessors used by the page and list helper classes of this screen.
    static ListView accessContentListView(ComicChapterPreView view) {
        return view.contentListView;
    }

    static ViewPager accessViewPager(ComicChapterPreView view) {
        return view.viewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contentpreview);
        findViewById(R.id.relativelayout_contentpre);
        Intent intent = getIntent();
        Bundle bunlde = intent.getExtras();
        // getExtras() returns null when the intent carries no extras, so the screen must be
        // launched with them; a missing "image_position" key gives page 0.
        int imagePosition = bunlde.getInt("image_position");
        dataList = bunlde.getStringArrayList("data");
        contentListView = (ListView) findViewById(R.id.contentpreview_listview);
        pageText = (TextView)findViewById(R.id.page_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ComicPageAdapter pageAdapter = new ComicPageAdapter(this, this, dataList, new ComicPageListener((this)));
        viewPager.setAdapter(pageAdapter);
        // The page change listener is attached only after the start page is chosen, so this first
        // jump is never reported to onPageSelected.
        viewPager.setCurrentItem(imagePosition);
        viewPager.setOnPageChangeListener(this);
        DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel size of the default display, set here and nowhere else in this class.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ComicChapterListAdapter adpter = new ComicChapterListAdapter(this, this, dataList, new ComicChapterListener((this)));
        contentListView.setAdapter(adpter);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



}
