/*
 * Runnable that, when run, sends empty message 6 to the shelf's handler.
 */
package com.quararex.cloudary.shelf;

final class ShelfMessageRunnable
    implements Runnable
{

    ShelfMessageRunnable(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void run()
    {
        shelf.handler.sendEmptyMessage(6);
    }

    final PageShelf shelf;
}
