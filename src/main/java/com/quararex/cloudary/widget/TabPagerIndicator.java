/*
 * Drives five text tabs over a ViewPager with a cover view whose left margin marks the current
 * tab. Tab clicks set currentPosition and move the pager; the pager then reports back through
 * TabPageChangeListener, which moves the cover while scrolling and forwards events to an optional
 * pageListener. setCurrentItem instead places the cover directly. The new-feature badge starts
 * visible while the stored flag is unset or true, and is hidden once page 1 is selected.
 */
package com.quararex.cloudary.widget;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

/**
 * Five-tab indicator bound to a ViewPager; a cover view slides under the
 * selected tab.
 */
public final class TabPagerIndicator implements View.OnClickListener {

    private static final CharSequence EMPTY_TEXT = "";
    private TextView[] tabTextViews;
    private ViewPager viewPager;
    /**
     * Optional outside listener; TabPageChangeListener reads it on every callback, so it can be
     * set before or after setViewPager.
     */
    android.support.v4.view.ViewPager.OnPageChangeListener pageListener;
    View coverButton;
    /**
     * Shared with TabPageChangeListener, which changes leftMargin and re-applies the params to
     * coverButton.
     */
    RelativeLayout.LayoutParams indicatorParams;
    /**
     * One fifth of the column width by integer division, e.g. 1080 gives 216.
     */
    int tabWidth;
    int currentPosition = 0;
    int tabCount = 5;
    private Resources resources;
    ImageView newIndicator;

    public TabPagerIndicator(View rootView, int column, Resources resources) {
        this.resources = resources;
        // Must run before the setLayoutParams call below, since initViews is what finds
        // coverButton.
        initViews(rootView);
        tabWidth = column / tabCount;
        indicatorParams = new RelativeLayout.LayoutParams(tabWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Starts the cover at margin 0, over the first tab.
        coverButton.setLayoutParams(indicatorParams);
    }

    public void setPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageListener = onPageChangeListener;
    }

    private void initViews(View rootView) {
        coverButton = rootView.findViewById(R.id.cover_btn);

        tabTextViews = new TextView[tabCount];
        tabTextViews[0] = (TextView) rootView.findViewById(R.id.tab_textview1);
        tabTextViews[1] = (TextView) rootView.findViewById(R.id.tab_textview2);
        tabTextViews[2] = (TextView) rootView.findViewById(R.id.tab_textview3);
        tabTextViews[3] = (TextView) rootView.findViewById(R.id.tab_textview4);
        tabTextViews[4] = (TextView) rootView.findViewById(R.id.tab_textview5);
        newIndicator = (ImageView) rootView.findViewById(R.id.tab_new_indicator2);
        
        SharedPreferences spConfig = CloudaryApplication.getCloudaryPrefs();
        // Defaults to true, so the badge shows until TabPageChangeListener stores false on
        // selecting page 1.
        boolean isFirstShow = spConfig.getBoolean("limit_free_is_new_feature", true);
        if (isFirstShow) {
            newIndicator.setVisibility(View.VISIBLE);
        } else {
            newIndicator.setVisibility(View.GONE);
        }
        
        for (int i = 0; i < tabCount; i++) {
            if (tabTextViews[i] != null) {
                tabTextViews[i].setOnClickListener(this);
            }
        }
    }

    /**
     * Registers a listener only when a different, non-null pager arrives; a repeated call with the
     * same pager does nothing.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != viewPager) {
            if (viewPager != null) {
                viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
            }
            this.viewPager = viewPager;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab id selects its 0-based position and throws IllegalStateException if no pager is
        // bound; the cover is not moved here but by the scroll callbacks the pager sends.
        switch (v.getId()) {
        case R.id.tab_textview1:
            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            currentPosition = 0;
            viewPager.setCurrentItem(0);
            break;
        case R.id.tab_textview2:
            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            currentPosition = 1;
            viewPager.setCurrentItem(1);
            break;
        case R.id.tab_textview3:
            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            currentPosition = 2;
            viewPager.setCurrentItem(2);
            break;
        case R.id.tab_textview4:
            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            currentPosition = 3;
            viewPager.setCurrentItem(3);
            break;
        case R.id.tab_textview5:
            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            currentPosition = 4;
            viewPager.setCurrentItem(4);
            break;
        default:
            break;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Unlike a click, this moves the cover at once, e.g. position 3 with tabWidth 216 gives
     * leftMargin 648, and it does nothing when no pager is bound.
     */
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            indicatorParams.leftMargin = tabWidth * position;
            coverButton.setLayoutParams(indicatorParams);
            currentPosition = position;
            viewPager.setCurrentItem(position);
        }
    }
}
