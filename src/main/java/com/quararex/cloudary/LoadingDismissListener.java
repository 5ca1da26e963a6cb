/*
 * When the book detail loading dialog is dismissed, resets the page's loading state and finishes
 * the download task for the book's key in the download queue.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

import com.quararex.cloudary.download.DownloadItem;
import com.quararex.cloudary.download.DownloadStore;
import com.quararex.cloudary.util.Logger;

final class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final PageBookDetail page;

    LoadingDismissListener(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        Logger.getInstance();
        Logger.error("PageBookDetail", "showLoadingBar() onDismiss-------------");
        PageBookDetail.onLoadingDismissed(page);
        PageBookDetail.refreshLoadingState(page);
        DownloadStore chapterTasks = CloudaryApplication.getInstance().getDownloadManager().getQueue();
        // The task is looked up through page.book, so page.book must be set before the dialog is
        // dismissed.
        DownloadItem task = chapterTasks.getTask(page.book.bookKey);
        chapterTasks.finishTask(task);
    }
}
