/*
 * Handles a pick in the line-interval dialog. It shows the one-based value on the settings label
 * and sends the zero-based index as message 1012, which is saved as "line_interval" before the
 * book view refreshes.
 */
package com.quararex.cloudary.epubreader;

import android.content.DialogInterface;
import android.os.Message;

final class LineIntervalItemListener implements DialogInterface.OnClickListener {
    final LineIntervalDialogListener parent;

    LineIntervalItemListener(LineIntervalDialogListener lineIntervalDialogListener) {
        parent = lineIntervalDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For example, index 2 is shown as "3".
        parent.setting.lineIntervalText.setText((which + 1) + "");
        dialog.dismiss();
        Message msg = new Message();
        msg.what = 1012;
        msg.arg1 = which;
        parent.setting.activity.handler.sendMessage(msg);
    }
};
