/*
 * Opens the manage dialog for the long-pressed shelf book on the PageShelf's support fragment
 * manager, under the tag "PageShelfManageDialog".
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.basetype.Book;

import unnamed.ManageBookDialog;

final class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final PageShelf pageShelf;
    final BookShelfAdapter shelf;

    BookItemLongClickListener(BookShelfAdapter shelf, PageShelf pageShelf) {
        this.shelf = shelf;
        this.pageShelf = pageShelf;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Book book = BookShelfAdapter.bookAtListPosition(shelf, position);
        if (book != null) {
            unnamed.ManageBookDialog
                    .newInstance(book)
                    .show(pageShelf.getSupportFragmentManager(),
                            "PageShelfManageDialog");
        }
        // Returning true consumes the long press even when no book is found, so the list does not
        // also deliver a normal item click.
        return true;
    }
}
