/*
 * Flips the page's scan mode on each click and relabels both the toolbar and menu scan buttons to
 * match. It then reloads the folder shown in pathView, in mode 0 when scanning is now on and in
 * mode 1 when it is off.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.R;

final class FolderToggleClickListener implements View.OnClickListener
{
    final PageLocalBooks books;
    
    FolderToggleClickListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onClick(View view)
    {
        this.books.menuLayout.setVisibility(View.GONE);
        // scanFlag is written back before the branch, so a later ScanRefreshClickListener click
        // reloads in the same mode this click chose.
        boolean scan = !this.books.scanFlag;
        this.books.scanFlag = scan;
        if (this.books.scanFlag)
        {
            this.books.scanButton.setText(R.string.btn_local_folder);
            this.books.menuScanButton.setText(R.string.btn_local_folder);
            PageLocalBooks page = this.books;
            String path = this.books.pathView.getText().toString();
            page.loadFolder(0, path);
            return;
        }
        this.books.scanButton.setText(R.string.local_menu_scan);
        this.books.menuScanButton.setText(R.string.local_menu_scan);
        PageLocalBooks page = this.books;
        String path = this.books.pathView.getText().toString();
        page.loadFolder(1, path);
    }
}
