/*
 * Forwards a click to DensityUtil.openSetting, passing the PageSetting given to the constructor.
 */
package com.quararex.cloudary;

import android.view.View;

import com.quararex.cloudary.util.DensityUtil;

final class SettingOpenListener implements View.OnClickListener {
    final PageSetting setting;

    @Override
    public final void onClick(View view) {
        DensityUtil.openSetting(setting);
    }

    SettingOpenListener(final PageSetting setting) {
        this.setting = setting;
    }
}
