/*
 * Handles the end of a download for DownloadServiceMp3. Status 7 or 6 shows a network or SD card
 * toast and stops the service. Any other status marks the service ready, removes the item from the
 * queue, starts the first pending task and calls stopIfIdle.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.UiUtil;

final class Mp3DownloadServiceListener  implements DownloadListener{

    final DownloadServiceMp3 service;    
    
    Mp3DownloadServiceListener(DownloadServiceMp3  _service)
    {
        service = _service;
    }    
    
    @Override
    public final void onDownloadUpdated(DownloadItem item)
    {
        Logger.getInstance();
        Logger.debug("DownloadServiceMp3", (new StringBuilder("DownloadServiceMp3.downloadEnded:")).append(item.getId()).toString());
        String message = null;
        // Unlike DownloadServiceListener, this does not pause the scheduler, and on status 7 or 6
        // the item stays in the queue.
        if(item.getStatus() == 7)
        {
            message = CloudaryApplication.getAppContext().getString(R.string.network_connection_error);
            UiUtil.showToastInApp(message, 1);
            service.stopSelf();
        }
        else if(item.getStatus() == 6)
        {
            message = CloudaryApplication.getAppContext().getString(R.string.common_sdcard_error);
            UiUtil.showToastInApp(message, 1);
            service.stopSelf();
        }
        else
        {
            service.ready = true;
            service.downloadQueue.removeTask(item);
            if(service.pendingTasks.size() > 0)            
                service.startDownload((DownloadItem) service.pendingTasks.get(0));
            service.stopIfIdle();
        }
    }
}
