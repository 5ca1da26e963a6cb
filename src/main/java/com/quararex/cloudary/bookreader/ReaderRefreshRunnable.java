package com.quararex.cloudary.bookreader;

/**
 * Lets a Handler or View post the hiding of this menu view's progress overlay.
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
        menuView.progressOverlay.setVisibility(android.view.View.INVISIBLE);
    }

    final BookReaderMenuView menuView;
}
