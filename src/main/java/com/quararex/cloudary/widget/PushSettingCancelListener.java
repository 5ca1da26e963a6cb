package com.quararex.cloudary.widget;

import android.content.DialogInterface;

final class PushSettingCancelListener implements DialogInterface.OnClickListener {
    final EpubReaderUpdateDialog dialog;

    PushSettingCancelListener(EpubReaderUpdateDialog updateDialog)
    {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which)
    {
        dlg.dismiss();
        dialog.dismiss();
    }
}
