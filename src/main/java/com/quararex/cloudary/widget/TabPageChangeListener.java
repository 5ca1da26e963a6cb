/*
 * Keeps a TabPagerIndicator in step with its ViewPager. Each callback first forwards to the
 * indicator's optional pageListener, then updates shared indicator state. Page selection records
 * currentPosition, logs browse statistics for two pages and clears the new-feature flag; scrolling
 * slides the cover view under the tabs.
 */
package com.quararex.cloudary.widget;

import android.content.SharedPreferences;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

import unnamed.StatPreference;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final TabPagerIndicator owner;

    TabPageChangeListener(TabPagerIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        if (owner.pageListener != null) {
            owner.pageListener.onPageSelected(position);
        }
        // Set after the forwarded call, so pageListener still sees the previous currentPosition
        // during onPageSelected.
        owner.currentPosition = position;

        // 首页分页点击统计
        if (position == 1) {
            // The view time is the current epoch milliseconds as a decimal string.
            String viewTime = "" + System.currentTimeMillis();
        	String pageName = CloudaryApplication.getInstance().getString(R.string.tab_new_book);
        	StatPreference.getInstance().recordBrowseRequest("12", null, null, "21", null, viewTime, null, null, pageName, null, null);
        } else if (position == 4) {
            String viewTime = "" + System.currentTimeMillis();
        	String pageName = CloudaryApplication.getInstance().getString(R.string.tab_free_book);
        	StatPreference.getInstance().recordBrowseRequest("11", null, null, "21", null, viewTime, null, null, pageName, null, null);
        }

        // 点击“限时免费”Tab后，其他专门的"new"图标提示消失
        if (1 == position) {
            SharedPreferences cloudarySp = CloudaryApplication.getCloudaryPrefs();
            SharedPreferences.Editor editor = cloudarySp.edit();
            // Once false, TabPagerIndicator's initViews hides newIndicator on later setups,
            // because it reads this key with a default of true.
            editor.putBoolean("limit_free_is_new_feature", false);
            editor.commit();
            if (owner.newIndicator.isShown()) {
                owner.newIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (owner.pageListener != null) {
            owner.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Example: tabWidth 216, position 1 and offset 0.5 give 216 + 108 = 324; the int cast
        // truncates the fraction toward zero.
        owner.indicatorParams.leftMargin = owner.tabWidth * position
                + (int) (owner.tabWidth * positionOffset);
        // Re-applying the params makes the new margin take effect on the cover view.
        owner.coverButton.setLayoutParams(owner.indicatorParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (owner.pageListener != null) {
            owner.pageListener.onPageScrollStateChanged(state);
        }
    }
}
