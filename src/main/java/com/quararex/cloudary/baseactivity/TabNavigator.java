package com.quararex.cloudary.baseactivity;

import android.app.Activity;

/**
 * In ActivityHelper, tabId is sent as the "TABID" extra and source as "source".
 */
public interface TabNavigator {
    void openTab(Activity activity, int tabId, int source);
}
