/*
 * Opens the debug information screen from the settings page. The settings activity serves as both
 * the intent's context and its launcher.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class DebugInfoClickListener implements View.OnClickListener {
    final PageSetting setting;

    DebugInfoClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.setting, PageDebugInfo.class);
        this.setting.startActivity(intent);
    }
}
