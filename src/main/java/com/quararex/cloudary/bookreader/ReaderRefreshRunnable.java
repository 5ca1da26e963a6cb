package com.quararex.cloudary.bookreader;

/**
 * Lets a Handler or View post a call to BookReaderMenuView.access$2900 for this menu view.
 */
final class ReaderRefreshRunnable
    implements Runnable
{

    private ReaderRefreshRunnable(BookReaderMenuView menuView)
    {
        this.menuView = menuView;
    }

    ReaderRefreshRunnable(BookReaderMenuView menuView, byte unused)
    {
        this(menuView);
    }

    @Override
    public final void run()
    {
        BookReaderMenuView.access$2900(menuView);
    }

    final BookReaderMenuView menuView;
}
