/*
 * Opens the about screen when a settings row is tapped. The settings activity serves as both the
 * intent's context and its launcher.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {
    final PageSetting setting;

    AboutClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.setting, PageAbout.class);
        this.setting.startActivity(intent);
    }
}
