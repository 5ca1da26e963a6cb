/*
 * Handles a click on a tab item view by reading the controller's current position, then selecting
 * the index stored in the clicked TabItemView.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must be a TabItemView, or the cast throws ClassCastException.
        TabItemView tabItemView = (TabItemView) v;
        int oldSelected = indicator.tabController.getCurrentPosition();
        int newSelected = tabItemView.getIndex();
        indicator.tabController.setCurrentItem(newSelected);
        if (oldSelected == newSelected && indicator.selectListener != null) {
            TabSelectListener listener = indicator.selectListener;
        }
    }
}
