/*
 * Toggles the page's scanFlag on each click and sets the toolbar and menu scan buttons to the
 * matching label. It reloads the path in pathView, in mode 0 when the flag is now set and in mode
 * 1 when it is cleared.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.R;

final class FolderToggleClickListenerAlt implements View.OnClickListener
{
    final PageLocalBooks books;
    
    FolderToggleClickListenerAlt(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onClick(View view)
    {
        this.books.menuLayout.setVisibility(View.GONE);
        boolean scan = !this.books.scanFlag;
        this.books.scanFlag = scan;
        if (this.books.scanFlag)
        {
            this.books.scanButton.setText(R.string.btn_local_folder);
            this.books.menuScanButton.setText(R.string.btn_local_folder);
            PageLocalBooks page = this.books;
            String path = this.books.pathView.getText().toString();
            page.loadFolder(0, path);
            // The early return keeps the mode-1 relabel and reload below from also running after
            // the mode-0 load.
            return;
        }
        this.books.scanButton.setText(R.string.local_menu_scan);
        this.books.menuScanButton.setText(R.string.local_menu_scan);
        PageLocalBooks page = this.books;
        String path = this.books.pathView.getText().toString();
        page.loadFolder(1, path);
    }
}
