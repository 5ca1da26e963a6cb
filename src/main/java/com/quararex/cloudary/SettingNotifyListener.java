/*
 * On click, clears the DONTNOTIFY pref. If the network is available, it asks UpdateManager to
 * check for an update with the arguments true and 101; otherwise it shows a connection-error
 * toast.
 */
package com.quararex.cloudary;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.util.NetworkUtil;

import unnamed.UpdateManager;

final class SettingNotifyListener implements View.OnClickListener {
    final PageSetting setting;

    @Override
    public final void onClick(View view) {
        // The pref is cleared before the network check, so it is cleared even when the network is
        // down.
        CloudaryApplication.getCloudaryPrefs().edit().putBoolean("DONTNOTIFY", false).commit();
        if (!NetworkUtil.isNetworkAvailable(setting)) {
            Toast.makeText(setting, setting.getString(R.string.network_connection_error_please_check_settings), Toast.LENGTH_SHORT).show();
        } else {
            UpdateManager.getInstance(setting).checkUpdate(true, 101);
        }
    }

    SettingNotifyListener(final PageSetting setting) {
        this.setting = setting;
    }
}
