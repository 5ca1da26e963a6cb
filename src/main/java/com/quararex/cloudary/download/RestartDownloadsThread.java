/*
 * Background job that empties the pending book-download list and passes the current task to
 * finishTask. It then stops DownloadService and passes every other formerly pending item to
 * stopTask.
 */
package com.quararex.cloudary.download;

import android.app.Activity;

import java.util.Iterator;
import java.util.Vector;

final class RestartDownloadsThread extends Thread {
    final DownloadControllerImpl controller;
    final Activity activity;

    RestartDownloadsThread(DownloadControllerImpl controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        // 挂起所有未完成的下载项
        Vector tasks = new Vector();
        // A clone is taken before clearing, so the items can still be stopped after the list is
        // emptied.
        tasks = (Vector) controller.queue.getChapterTasks().clone();
        controller.queue.getChapterTasks().clear();

        if ( controller.queue.getCurrentTask() != null)
        {
            // The current task is taken out of the snapshot, so it goes only to finishTask and not
            // also to stopTask.
            tasks.remove( controller.queue.getCurrentTask() );
            controller.queue.finishTask( controller.queue.getCurrentTask());
        }
           

        // 停止下载服务
        DownloadService.stopDownloadService(activity);

        DownloadItem item;
        // stopTask runs in the loop's update clause, once for each item after next() returns it.
        for (Iterator iterator = tasks.iterator(); iterator.hasNext(); controller.queue.stopTask(item)) {
            item = (DownloadItem) iterator.next();
        }
        tasks.clear();
    }

}
