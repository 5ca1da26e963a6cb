/*
 * Toggles push from the settings page through the page's canPush flag, which is then saved to its
 * push preferences. Turning push off may ask for confirmation first. Turning it on restarts the
 * page's push helper task.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.push.DelayedLoadTask;

import unnamed.ParallelTask;

final class PushToggleClickListener implements View.OnClickListener {
    final PageSetting setting;

    PushToggleClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        // With push on, a logged-in user with an update reminder gets a confirmation dialog. In
        // every other case push is turned off at once.
        if (this.setting.canPush) {
            if (UserAccount.isLoggedIn()) {
                ReaderSettings.getInstance();
                if (ReaderSettings.hasUpdateReminder(UserAccount.getSdid())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.setting);
                    builder.setPositiveButton(this.setting.getString(R.string.common_confirm), new PushConfirmListener(this));
                    builder.setNegativeButton(this.setting.getString(R.string.common_cancel), new PushCancelListener(this));
                    builder.setTitle(this.setting.getString(R.string.close_push_tip_title));
                    builder.setMessage(this.setting.getString(R.string.close_push_tip_msg));
                    builder.create().show();
                } else {
                    this.setting.turnOffPush();
                }
            } else {
                this.setting.turnOffPush();
            }
        } else {
            this.setting.canPushToggle.setImageResource(R.drawable.icon_toggle_btn_on);
            this.setting.canPush = true;
            // The earlier helper task is cancelled before a new one is stored and started, so the
            // page holds only the newest task.
            ParallelTask.cancelTask(this.setting.pushHelper);
            this.setting.pushHelper = new DelayedLoadTask(this.setting);
            this.setting.pushHelper.execute(new Void[0]);
        }
        // This runs on every branch. In the dialog branch it runs before the user answers, and it
        // stores whatever canPush holds at that moment.
        this.setting.pushPrefs.edit().putBoolean("canpush", this.setting.canPush).commit();
    }
}
