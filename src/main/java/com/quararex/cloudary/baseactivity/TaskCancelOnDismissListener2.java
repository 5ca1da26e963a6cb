/*
 * Cancels an AsyncTask when its dialog is dismissed, so closing the dialog also stops the
 * background work.
 */
package com.quararex.cloudary.baseactivity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskCancelOnDismissListener2 implements DialogInterface.OnDismissListener {
    final CommonBaseActivity activity;
    final AsyncTask task;

    TaskCancelOnDismissListener2(CommonBaseActivity commonBaseActivity, AsyncTask asyncTask) {
        this.activity = commonBaseActivity;
        this.task = asyncTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.task != null) {
            // Passing true allows the worker thread to be interrupted while it runs.
            this.task.cancel(true);
        }
    }
}
