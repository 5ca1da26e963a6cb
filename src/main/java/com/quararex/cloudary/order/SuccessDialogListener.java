/*
 * Closes the recharge success dialog and broadcasts a page-close intent. It then finishes the
 * task's activity. Dismissing before finishing keeps the dialog from outliving its activity
 * window.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

final class SuccessDialogListener implements
    View.OnClickListener {

    RechargeTask task;
    AlertDialog dialog;

    SuccessDialogListener (RechargeTask rt, AlertDialog ad) {
        task = rt;
        dialog = ad;
    }

    @Override
    public final void onClick (View v) {
        dialog.dismiss ();
        Intent intent = new Intent ("com.android.cloudary.pageclose");
        task.activity.sendBroadcast (intent);
        task.activity.finish ();
    }
};
