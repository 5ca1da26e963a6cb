/*
 * Queues the app's download after the confirmation dialog from AppSDK.downloadApk is clicked. The
 * stored source picks the list activity (1) or the detail activity as the context handed to
 * TaskScheduler.addOrUpdateTask.
 */
package com.quararex.recommend.js;

import android.content.DialogInterface;

import com.quararex.recommend.task.TaskScheduler;
import com.quararex.recommend.ui.HtmlAppDetailActivity;
import com.quararex.recommend.ui.HtmlAppListActivity;

import unnamed.RecommendItem;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final RecommendItem app;
    final AppSDK sdk;
    final int source;

    DownloadConfirmListener(AppSDK appSDK, int source, RecommendItem appItem) {
        this.sdk = appSDK;
        this.source = source;
        this.app = appItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is never checked, so any click on this listener adds the task.
        if (this.source == 1) {
            HtmlAppListActivity listctx = HtmlAppListActivity.getInstance();
            TaskScheduler.getInstance().addOrUpdateTask(this.app, listctx);
            return;
        }
        HtmlAppDetailActivity detailctx = HtmlAppDetailActivity.getInstance();
        TaskScheduler.getInstance().addOrUpdateTask(this.app, detailctx);
    }
}
