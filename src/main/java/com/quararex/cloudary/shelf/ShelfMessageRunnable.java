package com.quararex.cloudary.shelf;

/**
 * Sends empty message 6 to the shelf handler. In ShelfHandlerCallback, 6 means a reload from the
 * server.
 */
final class ShelfMessageRunnable
    implements Runnable
{

    ShelfMessageRunnable(PageShelf pageshelf)
    {
        shelf = pageshelf;
    }

    public final void run()
    {
        shelf.handler.sendEmptyMessage(6);
    }

    final PageShelf shelf;
}
