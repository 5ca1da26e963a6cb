/*
 * Confirm handler for the push prompt. It stores "canpush" as true, starts a DelayedLoadTask for
 * the activity, shows a start toast, and then dismisses both the prompt and the update dialog.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.push.DelayedLoadTask;
import com.quararex.cloudary.util.UiUtil;

final class PushConfirmListener implements DialogInterface.OnClickListener {
    final BookReaderUpdateDialog dialog;

    PushConfirmListener(BookReaderUpdateDialog subscribeDialog)
    {
        dialog = subscribeDialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which)
    {
        // commit runs before the task starts, so the stored flag is already set while it runs.
        CloudaryApplication.getDefaultPrefs().edit().putBoolean("canpush", true).commit();
        (new DelayedLoadTask(dialog.activity)).execute(new Void[0]);
        UiUtil.showShortToast(dialog.activity, dialog.activity.getString(R.string.start_push_toast_tip));
        dlg.dismiss();
        dialog.dismiss();
    }
}
