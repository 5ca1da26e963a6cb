/*
 * Callbacks for a task's status change, one with a message and one without.
 */
package com.quararex.cloudary.download;

public interface DownloadStatusListener {
    void onStatusChanged(DownloadItem task, int status);

    void onStatusChangedWithMessage(DownloadItem task, int status, String message);
}
