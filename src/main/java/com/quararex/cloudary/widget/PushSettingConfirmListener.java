package com.quararex.cloudary.widget;

import android.content.DialogInterface;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.push.DelayedLoadTask;
import com.quararex.cloudary.util.UiUtil;

final class PushSettingConfirmListener implements DialogInterface.OnClickListener {
    final EpubReaderUpdateDialog dialog;

    PushSettingConfirmListener(EpubReaderUpdateDialog updateDialog)
    {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which)
    {
        // Turns push on, starts the push load and closes both dialogs.
        CloudaryApplication.getDefaultPrefs().edit().putBoolean("canpush", true).commit();
        (new DelayedLoadTask(dialog.activity)).execute(new Void[0]);
        UiUtil.showShortToast(dialog.activity, dialog.activity.getString(R.string.start_push_toast_tip));
        dlg.dismiss();
        dialog.dismiss();
    }
}
