/*
 * Opens the feedback screen from the settings page. The settings activity serves as both the
 * intent's context and its launcher.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {
    final PageSetting setting;

    FeedbackClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.setting, PageFeedback.class);
        this.setting.startActivity(intent);
    }
}
