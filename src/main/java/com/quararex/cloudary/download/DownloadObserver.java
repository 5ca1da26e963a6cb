/*
 * The callback the controller invokes on each registered observer for every notifyObservers call.
 */
package com.quararex.cloudary.download;

public interface DownloadObserver {
    void onDownloadChanged(DownloadItem downloadItem);
}
