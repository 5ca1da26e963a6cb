/*
 * Hides the page's menu layout, then reloads the folder typed in the path view, passing mode 0
 * when scanFlag is set and mode 1 otherwise.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

    final PageLocalBooks books;

    SearchClickListener(PageLocalBooks localBooks) {
        this.books = localBooks;
    }

    public final void onClick(View view) {
        books.menuLayout.setVisibility(View.GONE);
        if (books.scanFlag) {
            books.loadFolder(0, books.pathView.getText().toString());
        } else {
            books.loadFolder(1, books.pathView.getText().toString());
        }
    }
}
