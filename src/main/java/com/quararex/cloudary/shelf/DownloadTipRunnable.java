package com.quararex.cloudary.shelf;

import com.quararex.cloudary.download.DownloadItem;

/**
 * Runnable that shows the download tip for one item on the shelf.
 */
final class DownloadTipRunnable
    implements Runnable
{

    DownloadTipRunnable(PageShelf pageshelf, DownloadItem downloaditem)
    {
        shelf = pageshelf;
        item = downloaditem;
    }

    public final void run()
    {
        shelf.showDownloadTip(item);
    }

    final PageShelf shelf;
    final DownloadItem item;
}
