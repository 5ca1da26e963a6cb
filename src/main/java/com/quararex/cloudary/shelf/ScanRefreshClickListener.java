/*
 * Closes the menu and reloads the folder in pathView in the current scan mode, 0 when scanFlag is
 * set and 1 otherwise, without flipping that mode.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

final class ScanRefreshClickListener implements View.OnClickListener
{
    final PageLocalBooks books;
    
    ScanRefreshClickListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onClick(View view)
    {
        this.books.menuLayout.setVisibility(View.GONE);
        this.books.loadFolder(this.books.scanFlag ? 0 : 1, this.books.pathView.getText().toString());
    }
}
