/*
 * Click listener for the no-data screen's button; a tap calls openTab(activity, 1, 0) on the
 * activity and does not reload chart data.
 */
package com.quararex.cloudary.interestchart;

import android.view.View;

/**
 * 空数据页面返回按钮的事件监听器
 * 
 */
final class RetryClickListener implements View.OnClickListener {
    
    final InterestActivity activity;
    
    RetryClickListener(InterestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
            activity.openTab(activity, 1, 0);
    }
}
