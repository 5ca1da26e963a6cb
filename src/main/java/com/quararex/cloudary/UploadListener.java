package com.quararex.cloudary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quararex.cloudary.util.UiUtil;

/**
 * The "score" row: opens this app's page in the app market so the user can rate it.
 */
final class UploadListener implements View.OnClickListener {
    final PageSetting setting;

    UploadListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + setting.getPackageName()));
        try {
            setting.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiUtil.showShortToast(setting, setting.getString(R.string.setting_no_market));
        }
    }
}
