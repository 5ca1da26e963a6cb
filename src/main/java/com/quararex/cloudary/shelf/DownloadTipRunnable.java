/*
 * Runnable that defers a download tip: when run, it asks the given PageShelf to show the tip for
 * the stored DownloadItem.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.download.DownloadItem;

final class DownloadTipRunnable
    implements Runnable
{

    DownloadTipRunnable(PageShelf shelf, DownloadItem item)
    {
        this.shelf = shelf;
        this.item = item;
    }

    public final void run()
    {
        shelf.showDownloadTip(item);
    }

    final PageShelf shelf;
    final DownloadItem item;
}
