/*
 * Opens the login page when the control is tapped, passing the settings activity itself.
 */
package com.quararex.cloudary;

import android.view.View;

final class SettingRefreshClickListener implements View.OnClickListener {
    final PageSetting setting;

    SettingRefreshClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        this.setting.gotoLoginPage(this.setting);
    }
}
