/*
 * Sends the user from the settings page to the user guide through BaseActivity's shared navigation
 * helper.
 */
package com.quararex.cloudary;

import android.view.View;

import com.quararex.cloudary.baseactivity.BaseActivity;

final class SettingNavigateClickListener implements View.OnClickListener {
    final PageSetting setting;

    SettingNavigateClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        BaseActivity.gotoUserGuide(this.setting);
    }
}
