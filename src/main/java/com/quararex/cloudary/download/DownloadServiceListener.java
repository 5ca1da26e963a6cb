/*
 * Handles the end of a download for DownloadService: marks the service ready, pauses the scheduler
 * and removes the item from the queue. Status 7 or 6 stops the service with a network or SD card
 * toast; any other status starts the first pending task and then calls stopIfIdle.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class  DownloadServiceListener implements DownloadListener
{
    
    final DownloadService service;
    
    DownloadServiceListener(DownloadService _service)
    {
        service = _service;
    }    
    
    @Override
    public final void onDownloadUpdated(DownloadItem item)
    {
        Logger.getInstance();
        Logger.debug("DownloadService", (new StringBuilder("DownloadService.downloadEnded:")).append(item.getId()).toString());
        service.ready = true;
        // Set for every outcome, so runnables still queued for this item give their chapters back
        // instead of downloading.
        DownloadScheduler.setPaused(true);
        service.downloadQueue.removeTask(item);
        if(item.getStatus() == 7)
        {
            service.stopSelf();
            DownloadService.sendDownloadToast(service, R.string.network_connection_error);
        }
        else if(item.getStatus() == 6)
        {
            service.stopSelf();
            DownloadService.sendDownloadToast(service, R.string.common_sdcard_error);
        }       
        else
        {
            // Only the first pending task is started, and it is read here without being removed
            // from the list.
            if(service.pendingTasks.size() > 0)            
                service.startDownload((com.quararex.cloudary.download.DownloadItem)service.pendingTasks.get(0));
            service.stopIfIdle();
        }
    }
}
