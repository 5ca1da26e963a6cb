/*
 * Closes the more-settings side panel. It starts the right_out animation, hides the panel and
 * tells the activity that the side view is no longer shown.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;

final class MoreSettingCloseListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    MoreSettingCloseListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        setting.activity.applyAnimation(setting, R.anim.right_out);
        setting.setVisibility(View.GONE);
        setting.activity.setSideViewShown(false);
    }
}
