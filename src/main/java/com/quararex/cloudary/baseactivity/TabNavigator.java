package com.quararex.cloudary.baseactivity;

import android.app.Activity;

/**
 * In ActivityHelper, i is sent as the "TABID" extra and i2 as "source".
 */
public interface TabNavigator {
    void openTab(Activity activity, int i, int i2);
}
