/*
 * Shows one category in three tabs. Each tab is a PageOneCategory given the same category id and
 * name but a different orderid: 1, 4 or 3. Instead of the tab widget's own indicators, the screen
 * uses a row of three labels and three indicator images. A label click goes through selectTab,
 * which recolours the labels and calls updateTabLevels; that sets every indicator's drawable level
 * and records currentIndex. onClick then switches the host tab by the matching tag. The category
 * name also becomes the title-bar text.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.BaseTabActivity;

public class PageThreeOrderCategoryTabHostActivity extends BaseTabActivity implements
        View.OnClickListener {

    /**
     * -1 when the extras lack CATEGORYLISTID.
     */
    private int categoryListId;
    private String categoryListName;
    private ImageView[] tabIndicators;
    private TextView[] tabLabels;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TabHost tabHost;
    private Intent recommendIntent;
    private Intent secondTabIntent;
    private Intent thirdTabIntent;
    /**
     * Sizes the label and indicator arrays and bounds the indexes that updateTabLevels accepts.
     */
    private final int tabCount = 3;

    /**
     * Index of the label last selected; updateTabLevels updates it only for an index from 0 to
     * tabCount - 1.
     */
    private int currentIndex = 0;

    /**
     * Keeps its previous value when selectTab gets a view that is not one of the labels.
     */
    private int clickedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_yuncheng_three_tab_host_view);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            categoryListId = extras.getInt("CATEGORYLISTID", -1);
            categoryListName = extras.getString("CATEGORYLISTNAME");
        } else {
            finish();
        }

        tabHost = getTabHost();

        // The three intents differ only in orderid (1, 4 and 3), which PageOneCategory receives
        // along with the category id and name.
        recommendIntent = new Intent(this, PageOneCategory.class);
        recommendIntent.putExtra("CATEGORYLISTID", categoryListId);
        recommendIntent.putExtra("CATEGORYLISTNAME", categoryListName);
        recommendIntent.putExtra("orderid", 1);

        secondTabIntent = new Intent(this, PageOneCategory.class);
        secondTabIntent.putExtra("CATEGORYLISTID", categoryListId);
        secondTabIntent.putExtra("CATEGORYLISTNAME", categoryListName);
        secondTabIntent.putExtra("orderid", 4);
        thirdTabIntent = new Intent(this, PageOneCategory.class);
        thirdTabIntent.putExtra("CATEGORYLISTID", categoryListId);
        thirdTabIntent.putExtra("CATEGORYLISTNAME", categoryListName);
        thirdTabIntent.putExtra("orderid", 3);



        // The tags tab0, tab1 and tab2 are the ones onClick passes to setCurrentTabByTag, so
        // renaming one means changing both places.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab0")
                .setContent(recommendIntent)
                .setIndicator(getString(R.string.yuncheng_tab_recommend));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("tab1")
                .setContent(secondTabIntent)
                .setIndicator(getString(R.string.yuncheng_tab_guess_you_like));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("tab2")
                .setContent(thirdTabIntent)
                .setIndicator(getString(R.string.yuncheng_tab_guess_you_like));
        tabHost.addTab(spec);
        tabLabels = new TextView[tabCount];
        tabLabels[0] = (TextView) findViewById(R.id.t1);
        tabLabels[0].setText(R.string.category_order_salesvolume);
        tabLabels[1] = (TextView) findViewById(R.id.t2);
        tabLabels[1].setText(R.string.category_order_time);
        tabLabels[2] = (TextView) findViewById(R.id.t3);
        tabLabels[2].setText(R.string.category_order_addshelfcount);

        tabIndicators = new ImageView[tabCount];
        tabIndicators[0] = (ImageView) findViewById(R.id.b1);
        tabIndicators[1] = (ImageView) findViewById(R.id.b2);
        tabIndicators[2] = (ImageView) findViewById(R.id.b3);

        for (int i = 0; i < tabLabels.length; i++) {
            tabLabels[i].setOnClickListener(this);
        }
        currentIndex = 0;

        leftArrow = (ImageView) findViewById(R.id.imgTitleLeft);
        rightArrow = (ImageView) findViewById(R.id.imgTitleRight);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Sets the starting look for tab 0: all indicators at level 0 and the first label in the
        // black_end colour.
        updateTabLevels(0);

        // initTitleBar runs before titleText is used on the next lines.
        initTitleBar();
        setLeftButtonMode(true);
        titleText.setText(categoryListName);
    }

    @Override
    public void onClick(View v) {
        // Each label first updates the custom indicators, then switches the host tab; the label
        // ids t1, t2 and t3 map to tab0, tab1 and tab2.
        switch (v.getId()) {
            case R.id.t1:
                selectTab(v);
                tabHost.setCurrentTabByTag("tab0");
                break;
            case R.id.t2:
                selectTab(v);
                tabHost.setCurrentTabByTag("tab1");
                break;
            case R.id.t3:
                selectTab(v);
                tabHost.setCurrentTabByTag("tab2");
                break;
        }
    }

    private void selectTab(View v) {
        Animation animation = new TranslateAnimation(0, v.getLeft()
                - tabLabels[currentIndex].getLeft(), 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setFillBefore(false);
        
        // Finds the clicked label's index by identity and colours it black_end, and the others
        // bg_color_blue.
        for (int i = 0; i < tabCount; i++) {
            if (tabLabels[i] == v) {
                clickedIndex = i;
                tabLabels[i].setTextColor(getResources().getColor(R.color.black_end));
            } else {
            	tabLabels[i].setTextColor(getResources().getColor(R.color.bg_color_blue));
            }

        }
        // updateTabLevels sets the same colours again and also sets the indicator levels for the
        // chosen index.
        updateTabLevels(clickedIndex);
    }

    private void updateTabLevels(int index) {
        // An index outside 0 to 2 leaves currentIndex as it was and matches none of the branches
        // below, so nothing changes.
        if (index >= 0 && tabCount > index) {
            currentIndex = index;
        }
        // All three indicators get the same level: index 1 gives level 2, index 0 gives level 0
        // and index 2 gives level 1.
        if (1 == index) {
            tabIndicators[0].getBackground().setLevel(2);
            tabIndicators[1].getBackground().setLevel(2);
            tabIndicators[2].getBackground().setLevel(2);
            tabLabels[0].setTextColor(getResources().getColor(R.color.bg_color_blue));
            tabLabels[1].setTextColor(getResources().getColor(R.color.black_end));
            tabLabels[2].setTextColor(getResources().getColor(R.color.bg_color_blue));
        } else if (index == 0) {
            tabIndicators[0].getBackground().setLevel(0);
            tabIndicators[1].getBackground().setLevel(0);
            tabIndicators[2].getBackground().setLevel(0);
            tabLabels[0].setTextColor(getResources().getColor(R.color.black_end));
            tabLabels[1].setTextColor(getResources().getColor(R.color.bg_color_blue));
            tabLabels[2].setTextColor(getResources().getColor(R.color.bg_color_blue));
        } else if (2 == index) {
            tabIndicators[0].getBackground().setLevel(1);
            tabIndicators[1].getBackground().setLevel(1);
            tabIndicators[2].getBackground().setLevel(1);
            tabLabels[0].setTextColor(getResources().getColor(R.color.bg_color_blue));
            tabLabels[1].setTextColor(getResources().getColor(R.color.bg_color_blue));
            tabLabels[2].setTextColor(getResources().getColor(R.color.black_end));
        }
    }
}
