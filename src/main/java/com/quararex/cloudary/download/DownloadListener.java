/*
 * The single callback a DownloadItem invokes on its installed listener after a status change.
 */
package com.quararex.cloudary.download;

public interface DownloadListener {
    void onDownloadUpdated(DownloadItem downloadItem);
}
